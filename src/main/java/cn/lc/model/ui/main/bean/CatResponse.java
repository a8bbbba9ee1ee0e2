/*
 * Wraps a reply whose data is a single CatBean, which may nest more categories.
 */
package cn.lc.model.ui.main.bean;

import cn.lc.model.framework.base.BaseResponse;

public class CatResponse extends BaseResponse {
    public CatBean data;
}
