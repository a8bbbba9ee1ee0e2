/*
 * Holds the order the server created, with its id and order number under data.order.
 */
package cn.lc.model.ui.home.bean;

import cn.lc.model.framework.base.BaseResponse;

public class OrderCreateResponse extends BaseResponse {


    public DataBean data;

    public static class DataBean {

        public OrderBean order;

        public static class OrderBean {

            public String id;
            public String orderNo;
        }
    }
}
