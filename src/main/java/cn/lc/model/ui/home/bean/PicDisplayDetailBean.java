/*
 * Holds the detail of one student work: names, creation time and content items that each carry a
 * type, a URL, a sort value and an index.
 */
package cn.lc.model.ui.home.bean;

import cn.lc.model.framework.base.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PicDisplayDetailBean extends BaseResponse {


    public DataBean data;

    /**
     * This class is Serializable, so the detail can be passed in a Bundle.
     */
    public static class DataBean implements Serializable{

        public String student_name;
        public String works_name;
        public String teacher_name;
        public String results_id;
        public String create_time;
        public List<ContentBean> content;

        public static class ContentBean implements Serializable{

            public String type;
            /**
             * This field is read from the JSON key url.
             */
            @SerializedName("url")
            public String urlX;
            public int sort;
            public int index;
        }
    }
}
