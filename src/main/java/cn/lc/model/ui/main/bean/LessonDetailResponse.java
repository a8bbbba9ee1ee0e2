/*
 * Wraps lesson details whose Serializable data pairs one LessonBean with its audio entries.
 * audioList is typed as ArrayList rather than List.
 */
package cn.lc.model.ui.main.bean;

import cn.lc.model.framework.base.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class LessonDetailResponse extends BaseResponse {
    public DataBean data;

    public static class DataBean implements Serializable {
        public LessonBean lesson;
        public ArrayList<AudioBean> audioList;
    }
}
