/*
 * Describes an image entry that can nest more entries in bannerList. isShow is a string, so it is
 * compared as text.
 */
package cn.lc.model.ui.main.bean;

import cn.lc.model.framework.base.BaseResponse;

import java.util.List;

public class ImgBean extends BaseResponse {
    public String url;
    public String name;
    public String webKey;
    public String isShow;
    public String id;
    public List<ImgBean> bannerList;
    public String urlLink;
}
