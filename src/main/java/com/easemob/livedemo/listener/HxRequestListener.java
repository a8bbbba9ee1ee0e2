/*
 * Callback contract for user lookups: given a username, the implementer answers through the
 * EMValueCallBack with a list of EaseUser.
 */
package com.easemob.livedemo.listener;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;

public interface HxRequestListener {
    /**
     * 获取用户信息
     */
    void hxUserListener(String username, EMValueCallBack<List<EaseUser>> callback);

}
