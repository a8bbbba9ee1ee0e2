/*
 * Plain user profile record with public fields; being Serializable, it can be put whole into an
 * Intent extra or a Bundle.
 */
package cn.lc.model.ui.login.bean;

import java.io.Serializable;

import cn.lc.model.framework.base.BaseResponse;

/**
 * 用户信息
 */
public class UserInfo extends BaseResponse implements Serializable {
    public String id;
    public String mobile;
    public String nickName;
    public String imgPath;
    public String absImgPath;
    /**
     * "0"未知 "1"男 "2"女
     */
    public String gender;
    public double money;
    public String payPassword;
    public int type;
}
