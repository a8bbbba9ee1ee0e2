/*
 * Data holder for one banner entry; only imgUrl and title are publicly readable.
 */
package cn.lc.model.framework.widget.bean;

public class BannerItem {
    private long createTime;
    private int id;
    public String imgUrl;
    private int sort;
    public String title;
    private int typeid;
    private String url;
}
