/*
 * Wraps a reply whose data is a list of course entries. Each DataBean joins class, teacher and
 * place details, and order_status is a primitive boolean that reads false until set.
 */
package cn.lc.model.ui.main.bean;

import cn.lc.model.framework.base.BaseResponse;

import java.util.List;

public class CourseBean extends BaseResponse {
    public List<DataBean> data;

    public static class DataBean {
        public String classroom_id;
        public String icon;
        public String teacher_name;
        public String course_id;
        public String class_date;
        public String course_name;
        public String address;
        public String teacher_id;
        public boolean order_status;
        /**
         * This is a float, so a score like 4.7 is held only approximately, as 4.699999809265137.
         */
        public float teacher_score;
        public String teacher_avatar;

        // 订单号
        public String order_string;
    }
}
