/*
 * Holds a teacher profile together with the list of courses that teacher gives.
 */
package cn.lc.model.ui.home.bean;

import cn.lc.model.framework.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class TeacherCourseBean extends BaseResponse {


    public DataBean data;

    public static class DataBean implements Serializable{

        public TeacherBean teacher;
        public List<CourseListBean> courseList;

        public static class TeacherBean implements Serializable{

            public String teacher_name;
            public String avatar;
            public String describe;
            public String title;
            /**
             * The teacher score is a string here, while course_score below is a float.
             */
            public String score;
            public String teacher_id;
        }

        /**
         * This class is Serializable like the others here, so a course item can be passed in a
         * Bundle.
         */
        public static class CourseListBean implements Serializable{

            public String classroom_id;
            public String course_id;
            public float course_score;
            public String teacher_id;
            public String url_params;
            public String address;
            /**
             * student_number is an int here but a string in CourseIntroduceBean.
             */
            public int student_number;
            public String class_date;
            public String course_name;
            public String total;
            public String icon;
        }
    }
}
