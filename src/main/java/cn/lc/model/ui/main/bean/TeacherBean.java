/*
 * Describes a list of teachers, each with profile text, a score and the courses they give. The
 * teacher and course entries implement Serializable, so they can be put into a Bundle or Intent
 * extra.
 */
package cn.lc.model.ui.main.bean;

import cn.lc.model.framework.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class TeacherBean extends BaseResponse {

    public List<DataBean> data;

    public static class DataBean implements Serializable {

        public String teacher_name;
        public String describe;
        public String teacher_id;
        /**
         * The score is a float here, while TeacherDetailBean reads a field of the same name as a
         * String.
         */
        public float score;
        public String url_params;
        public String title;
        public String avatar;

        public List<CourseListBean> courseList;

        public static class CourseListBean implements Serializable {

            public String course_name;
            public String course_id;
            public String teacher_id;
            public String classroom_id;
            public String class_date;
            public String total;
            public String icon;
            public String url_params;
        }
    }
}
