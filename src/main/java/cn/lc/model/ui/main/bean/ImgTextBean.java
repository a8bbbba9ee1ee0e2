/*
 * Serializable holder for a title with either an image URL and link, or a description and two int
 * resource ids. Each constructor leaves the other group null or 0, and neither constructor sets
 * selected_img.
 */
package cn.lc.model.ui.main.bean;

import java.io.Serializable;

public class ImgTextBean implements Serializable {

    public ImgTextBean(String title, String img, String url) {
        this.url = url;
        this.title = title;
        this.img = img;
    }

    public ImgTextBean(String title, String des, int imgRes, int imgBgRes) {
        this.title = title;
        this.des = des;
        this.imgRes = imgRes;
        this.imgBgRes = imgBgRes;
    }

    public String img;
    public int imgRes;
    public int imgBgRes;

    public String url;

    public String title;
    public String des;
    public String selected_img;
}
