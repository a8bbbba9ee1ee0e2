/*
 * Holds one lesson's fields. The flags mix types: isBuy, isSubscribe and isFree are ints, while
 * isRecommend and isOver are strings. price and the counts are strings, so numeric use needs
 * parsing.
 */
package cn.lc.model.ui.main.bean;

import cn.lc.model.framework.base.BaseResponse;

public class LessonBean extends BaseResponse {
    public int isBuy;
    public String remark;
    public String isRecommend;
    public String name;
    public String lessonId;
    public int isSubscribe;
    public String simpleDetail;
    public String isOver;
    public String price;
    public String id;
    public String overcount;
    public String author;
    public String detail;
    public String categoryId;
    public String absImgPath;
    public String seeCount;
    public String audioCount;
    public String lessonName;
    public String takeCount;
    public int isFree;
    public int type;
    public String favoriteCount;
    /**
     * absImagePath is a separate field from absImgPath, so filling one leaves the other null.
     */
    public String absImagePath;
}
