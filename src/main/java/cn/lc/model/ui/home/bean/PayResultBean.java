/*
 * Holds the payment result of an order: status, prices, payment method and time, and the success
 * and failure URLs.
 */
package cn.lc.model.ui.home.bean;

import cn.lc.model.framework.base.BaseResponse;

public class PayResultBean extends BaseResponse {


    public DataBean data;

    public static class DataBean {

        public String order_id;
        public String pay_number;
        public String batch_trade_no;
        public String pay_status;
        /**
         * All amounts are strings and must be parsed before any arithmetic.
         */
        public String selling_price;
        public String market_price;
        public String course_name;
        public String for_people;
        public String pay_amount;
        public String pay_method;
        public String pay_time;
        public String success_url;
        public String fail_url;
    }
}
