/*
 * Holds a page of articles. totalCounts is its own int, apart from result.size(), so the two can
 * differ. Each ResultBean is Serializable on its own.
 */
package cn.lc.model.ui.main.bean;

import cn.lc.model.framework.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class NewsBean extends BaseResponse {

    public int totalCounts;
    public List<ResultBean> result;

    public static class ResultBean implements Serializable{

        public int id;
        /**
         * Fields typed Object take any runtime value, so readers must check the type before
         * casting. Writing a ResultBean with Java serialization throws NotSerializableException if
         * one of these fields holds a non-serializable object.
         */
        public Object companyId;
        public Object orgId;
        public Object orgPath;
        public String createDate;
        public String title;
        public String content;
        public String articleImg;
        public Object articleCategory;
        public Object articleCategoryId;
        public Object hits;
        public Object htmlFilePath;
        public Object metaDescription;
        public Object metaKeywords;
        public Object single;
        public Object isPublication;
        public Object isRecommend;
        public Object pageCount;
        public Object author;
        public Object modifyDate;
        public Object isTop;

    }
}
