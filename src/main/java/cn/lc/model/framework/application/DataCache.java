/*
 * Reads and writes the saved login name and password by delegating each call to the single
 * SharedPrefHelper instance; it keeps no state of its own.
 */
package cn.lc.model.framework.application;

import cn.lc.model.framework.spfs.SharedPrefHelper;

public class DataCache {

    /**
     * The login name goes into the helper's phone-number slot, so getLoginName returns whatever
     * setPhoneNumber last stored.
     */
    public void setLoginName(String loginName) {
        SharedPrefHelper.getInstance().setPhoneNumber(loginName);
    }

    public String getLoginName() {
        String loginName = SharedPrefHelper.getInstance().getPhoneNumber();
        return loginName;
    }

    public void setLoginPwd(String loginPwd) {
        SharedPrefHelper.getInstance().setPassword(loginPwd);
    }

    public String getLoginPwd() {
        String passWord = SharedPrefHelper.getInstance().getPassword();
        return passWord;
    }
}
