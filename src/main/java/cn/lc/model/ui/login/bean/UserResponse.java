/*
 * Response whose data pairs a UserInfo with a token, a ticketValue and the easemob block reused
 * from LoginBean.
 */
package cn.lc.model.ui.login.bean;

import cn.lc.model.framework.base.BaseResponse;
import cn.lc.model.ui.home.bean.LoginBean;

public class UserResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public UserInfo user;
        public String token;
        public String ticketValue;
        public LoginBean.DataBean.EasemobBean easemob;
    }
}
