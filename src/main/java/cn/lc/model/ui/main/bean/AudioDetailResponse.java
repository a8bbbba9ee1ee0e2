/*
 * Wraps one audio detail reply. Its data groups the audio, its lesson and a comment list, and
 * keeps the isSubscribe and isGood flags as ints.
 */
package cn.lc.model.ui.main.bean;

import cn.lc.model.framework.base.BaseResponse;

import java.util.List;

public class AudioDetailResponse extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public String audioLogId;
        public int isSubscribe;
        public int isGood;
        public AudioBean audio;
        public LessonBean lesson;
        public List<CommentBean> commentlist;
    }
}
