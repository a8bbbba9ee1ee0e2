/*
 * Account summary response. Data holds the user id, a total and course_list, and each
 * CourseListBean gives a course's name, number, for_people text and url.
 */
package cn.lc.model.ui.mine.bean;

import cn.lc.model.framework.base.BaseResponse;

import java.util.List;

public class MyAccountBean extends BaseResponse {

    public DataBean data;

    public static class DataBean {

        public int total;
        public String uid;
        public List<CourseListBean> course_list;

        public static class CourseListBean {

            public String course_name;
            public String number;
            public String for_people;
            public String url;
        }
    }
}
