/*
 * Wraps a list of ordered courses. Each entry's status is a string, unlike the boolean
 * order_status in CourseBean, and would_comment reads false until set.
 */
package cn.lc.model.ui.main.bean;

import cn.lc.model.framework.base.BaseResponse;

import java.util.List;

public class CourseOrderedBean extends BaseResponse {
    public List<DataBean> data;

    public static class DataBean {
        public String course_id;
        public String icon;
        public String avatar;
        public String course_name;
        public String order_id;
        public float score;
        public String class_date;
        public String address;
        public String teacher_name;
        public String status;
        public boolean would_comment;
    }
}
