/*
 * Holds one audio item's fields as public data with no logic of its own, and its int fields are 0
 * until set. imgBitmap is transient, so Java serialization leaves it out and a copy read back has
 * it null.
 */
package cn.lc.model.ui.main.bean;

import android.graphics.Bitmap;

import cn.lc.model.framework.base.BaseResponse;

public class AudioBean extends BaseResponse {
    public String filePath;
    public String absFilePath;
    public String name;
    public String imgPath;
    public String absImgPath;
    public String createTime;
    public int isFree;
    public int state;
    public int commentCount;
    public String motifyUser;
    public int goodCount;
    public String lessonId;
    public String motifyTime;
    public int length;
    public int fileSize;
    public String audioLogId;
    public String id;
    public String createUser;
    public int seeCount;
    public int sequence;

    // 封面的图片
    public transient Bitmap imgBitmap;
}
