/*
 * Static helper that passes user name, password and callback straight to the Hyphenate chat login.
 */
package cn.lc.model.ui.hx;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

public class HXManager {

    public static void loginHX(String userName, String pwd, EMCallBack callBack) {
        EMClient.getInstance().login(userName, pwd, callBack);

    }
}
