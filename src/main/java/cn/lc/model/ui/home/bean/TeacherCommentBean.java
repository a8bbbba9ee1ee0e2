/*
 * Holds a list of comments: a total count as a string and entries with score, text, time and
 * author details.
 */
package cn.lc.model.ui.home.bean;

import cn.lc.model.framework.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class TeacherCommentBean extends BaseResponse {


    public DataBean data;

    public static class DataBean implements Serializable{

        /**
         * CommentFragment shows this value in its header.
         */
        public String total;
        public List<ListBean> list;

        public static class ListBean implements Serializable{

            public float score;
            public String content;
            public String create_time;
            public String nickname;
            public String anonymous;
            public String avatar;
            public String uid;
        }
    }
}
