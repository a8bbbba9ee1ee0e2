/*
 * Holds the course introduction response under data: course and teacher details, scores, a chat
 * account/password pair and a list of outline entries.
 */
package cn.lc.model.ui.home.bean;

import cn.lc.model.framework.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CourseIntroduceBean extends BaseResponse {


    public DataBean data;

    /**
     * This class and its nested types are Serializable, so the whole course record can be put in a
     * Bundle or Intent extra.
     */
    public static class DataBean implements Serializable{

        public String course_id;
        /**
         * Scores are floats, while counts such as total and student_number are kept as strings.
         */
        public float teacher_score;
        public String total;
        public String icon;
        public String course_name;
        public String address;
        public float course_score;
        public String class_date;
        public String for_people;
        public String classroom_id;
        public String teacher_id;
        public String url_params;
        public String teacher_name;
        public String teacher_avatar;
        public String course_introduction;
        public EasemobBean easemob;
        public String student_number;
        public List<OutlineBean> outline;

        /**
         * Chat account credentials for the course.
         */
        public static class EasemobBean implements Serializable {

            public String account;
            public String password;
        }

        /**
         * One outline entry; its date and status are kept as raw strings.
         */
        public static class OutlineBean implements Serializable{
            public String icon;
            public String date;
            public String status;
            public String content;
        }
    }
}
