/*
 * Wraps a paged course reply whose data holds a page number and a list of ListBean entries. Every
 * id in those entries is a string, so compare them with equals rather than ==.
 */
package cn.lc.model.ui.main.bean;

import cn.lc.model.framework.base.BaseResponse;

import java.util.List;

public class CourseArtBean extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public int page;
        public List<ListBean> list;

        public static class ListBean {
            public String syllabus_id;
            public String classroom_id;
            public String course_id;
            public String teacher_id;
            public String class_name;
            public String icon;
            public String class_description;
        }
    }
}
