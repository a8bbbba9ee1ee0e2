/*
 * Holds one tab's title with its normal and selected icons, given either as image strings or as
 * resource ids; each constructor fills only its own pair, leaving the other pair null or zero.
 */
package cn.lc.model.ui.main.bean;

import cn.lc.model.framework.base.BaseResponse;

public class TabBean extends BaseResponse {
	public String img;
	public String selected_img;
	public int imgRes;
	public int selected_imgRes;
	public String title;
	public String url;

	public TabBean(String img,String selected_img,String title){
		this.img=img;
		this.selected_img=selected_img;
		this.title=title;
	}

	public TabBean(int img,int selected_img,String title){
		this.imgRes=img;
		this.selected_imgRes=selected_img;
		this.title=title;
	}

}
