/*
 * Response whose data holds two strings for an image verification code, described in their field
 * comments.
 */
package cn.lc.model.ui.login.bean;

import cn.lc.model.framework.base.BaseResponse;

public class ValidCodeBean extends BaseResponse {
    public Data data;

    public static class Data {
        /**
         * base64的图片验证码
         */
        public String baseImage;
        /**
         * 验证码的MD5
         */
        public String imageCode;
    }
}
