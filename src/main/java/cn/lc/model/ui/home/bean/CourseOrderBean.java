/*
 * Holds the data for booking a course: a course and teacher summary plus a dateline list in which
 * each date carries its selectable time slots.
 */
package cn.lc.model.ui.home.bean;

import cn.lc.model.framework.base.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseOrderBean extends BaseResponse {

    public DataBean data;

    public static class DataBean implements Serializable{

        /**
         * The ids here are ints, unlike the string ids in CourseIntroduceBean.
         */
        public int course_id;
        public float teacher_score;
        public String icon;
        public String course_name;
        public String address;
        public int classroom_id;
        public int teacher_id;
        public String teacher_name;
        public String teacher_avatar;
        public String class_date;
        public List<DatelineBean> dateline;

        public static class DatelineBean implements Serializable{

            public String date;
            public ArrayList<TimesBean> times;

            public static class TimesBean implements Serializable {

                public String syllabus_id;
                public String time;
                /**
                 * This flag is false unless something sets it.
                 */
                public boolean isChecked;
            }
        }
    }
}
