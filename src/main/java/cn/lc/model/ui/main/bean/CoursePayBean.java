/*
 * Wraps a payment reply; data.data is the inner string field, not another wrapper.
 */
package cn.lc.model.ui.main.bean;

import cn.lc.model.framework.base.BaseResponse;

public class CoursePayBean extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public String return_url;
        public String data;
        public String pay_method;
    }
}
