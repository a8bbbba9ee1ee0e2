/*
 * Models a response that lists user records under data.list, with a cacheTime integer beside data
 * on the outer object. Each record holds profile, membership, balance and activity counter fields.
 * Numeric codes such as gender and memberType come paired with label strings.
 */
package cn.lc.model.ui.main.bean;

import cn.lc.model.framework.base.BaseResponse;

import java.util.List;

public class UserServer extends BaseResponse {


    public DataBean data;
    /**
     * cacheTime belongs to the whole response, not to any single record in the list.
     */
    public int cacheTime;


    public static class DataBean {

        public List<ListBean> list;


        public static class ListBean {

            public int roleType;

            public int gender;

            public String genderLabel;

            public String nickName;

            public String imgPath;

            public int state;

            public String memberTypeLabel;

            public int memberType;

            public String id;

            public String password;

            public String absImgPath;

            /**
             * money is the only fractional value in a record; all the counters below it are ints.
             */
            public double money;

            public int goodCount;

            public String createTime;

            public String motifyTime;

            public int score;

            public int type;

            public int commentCount;

            public int audioCount;

            public int audioLength;

            public int favoriteCount;

            public String mobile;

        }
    }
}
