/*
 * Holds the login response: an auth token and a chat account/password pair under data.
 */
package cn.lc.model.ui.home.bean;

import cn.lc.model.framework.base.BaseResponse;

public class LoginBean extends BaseResponse {


    public DataBean data;

    public static class DataBean {

        public String token;
        public EasemobBean easemob;

        public static class EasemobBean {

            public String account;
            public String password;
        }
    }
}
