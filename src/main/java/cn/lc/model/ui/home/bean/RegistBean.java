/*
 * Holds a registration response whose data is a single string rather than an object.
 */
package cn.lc.model.ui.home.bean;

import cn.lc.model.framework.base.BaseResponse;

public class RegistBean extends BaseResponse {

    public String data;
}
