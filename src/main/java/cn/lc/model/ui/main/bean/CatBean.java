/*
 * Describes a category node. Both list and categoryList hold more CatBean objects, so one reply
 * can carry a tree of any depth, and each stays null if unset.
 */
package cn.lc.model.ui.main.bean;

import cn.lc.model.framework.base.BaseResponse;

import java.util.List;

public class CatBean extends BaseResponse {
    public String content;
    public String superId;
    public String name;
    public String imgPath;
    public String absImgPath;
    public String id;
    public String createTime;
    public String createUser;
    public int sequence;
    public List<CatBean> list;
    public List<CatBean> categoryList;
}
