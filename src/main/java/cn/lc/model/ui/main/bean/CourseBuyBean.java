/*
 * Wraps a purchase-preview reply whose data bundles course pricing, a list of payment methods and
 * a note.
 */
package cn.lc.model.ui.main.bean;

import cn.lc.model.framework.base.BaseResponse;

import java.math.BigDecimal;
import java.util.List;

public class CourseBuyBean extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        /**
         * This resolves to the nested CourseBuyBean.DataBean.CourseBean below, not the
         * package-level CourseBean, because the inner name shadows it.
         */
        public CourseBean course;
        public List<PaymentMethodBean> payment_method;
        public String note;


        public static class PaymentMethodBean {
            public String name;
            public String icon;
            public String type;
            public boolean is_default;
        }

        public static class CourseBean {
            public String course_name;
            /**
             * BigDecimal keeps decimal prices exact. Compare prices with compareTo, since equals
             * treats 9.9 and 9.90 as different.
             */
            public BigDecimal market_price;
            public String for_people;
            public BigDecimal selling_price;
        }
    }
}
