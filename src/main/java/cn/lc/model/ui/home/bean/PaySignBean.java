/*
 * Holds the signed payment parameters that the server returns for starting a payment.
 */
package cn.lc.model.ui.home.bean;

import cn.lc.model.framework.base.BaseResponse;

public class PaySignBean extends BaseResponse {


    public DataBean data;

    public static class DataBean {

        public String jsParam;
        public String partnerId;
        public String prepayid;
        public String signData;
    }
}
