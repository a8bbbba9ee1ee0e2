package cn.lc.model.framework.img;

import android.graphics.Bitmap;

/**
 * A class for image on SD cn.lc.model.framework.img.PhotoBean included path and is checked or not
 */
public class PhotoBean {
    public String path;
    public Bitmap bitMap;
    public boolean isSelect;
    public boolean isPhoto;// 是否是照相

    @Override
    public String toString() {
        return "PhotoBean [path=" + path + ", isSelect=" + isSelect + "]";
    }


}
