/*
 * Order list response. Data holds the user id, last_order_id and orderList, and each OrderListBean
 * describes one order by course name and price, paid amount, pay status, date, icon, number and
 * url.
 */
package cn.lc.model.ui.mine.bean;

import cn.lc.model.framework.base.BaseResponse;

import java.util.List;

public class MyOrderBean extends BaseResponse {

    public DataBean data;

    public static class DataBean {

        public String last_order_id;
        public String uid;
        public List<OrderListBean> orderList;

        public static class OrderListBean {

            public String course_name;
            public String course_price;
            public String date;
            public String icon;
            public int number;
            public String order_id;
            public String pay_amount;
            public String pay_status;
            public String url;
        }
    }

}
