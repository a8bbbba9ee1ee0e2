/*
 * Wraps a listing reply whose data holds banners, top-level categories and three separate
 * LessonBean lists. Each list is its own field and is null until set.
 */
package cn.lc.model.ui.main.bean;

import cn.lc.model.framework.base.BaseResponse;

import java.util.List;

public class LessonResponse extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public List<BannerBean> advertiseMentList;
        public List<CatBean> superList;
        public List<LessonBean> lessonList;
        public List<LessonBean> list;
        public List<LessonBean> liveList;

        public static class BannerBean {
            public String targetName;
            public String targetId;
            /**
             * A banner's type is a plain int and its target is named by string id and name.
             */
            public int type;
            public String absImgPath;
            public String id;
            public String createTime;
        }
    }
}
