/*
 * User info response whose data wraps a single UserInfo object from the login package in its user
 * field.
 */
package cn.lc.model.ui.mine.bean;

import cn.lc.model.framework.base.BaseResponse;
import cn.lc.model.ui.login.bean.UserInfo;

public class UserInfoBean extends BaseResponse {

    public Data data;

    public class Data {
        public UserInfo user;
    }

}
