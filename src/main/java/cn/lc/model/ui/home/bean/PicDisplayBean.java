/*
 * Holds one page of student works. Each entry has names, a description and a list of content
 * items, and each item has a type, a thumbnail and a full URL.
 */
package cn.lc.model.ui.home.bean;

import cn.lc.model.framework.base.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PicDisplayBean extends BaseResponse {


    public DataBean data;

    public static class DataBean {

        /**
         * The page number of this result.
         */
        public int page;
        public List<ListBean> list;

        public static class ListBean {

            public String student_avatar;
            public String teacher_name;
            public String student_name;
            public String works_name;
            public String description;
            public String results_id;
            public String create_time;
            /**
             * An entry and each of its content items carry separate type strings.
             */
            public String type;
            public List<ContentBean> content;

            public static class ContentBean {

                public String type;
                public String url_thumb;
                /**
                 * Gson fills urlX from the JSON key url.
                 */
                @SerializedName("url")
                public String urlX;
            }
        }
    }
}
