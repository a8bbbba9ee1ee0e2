/*
 * Wraps ShareSDK for two jobs. share() builds a OnekeyShare panel with a title, text and title
 * URL, shows it, and rewrites the parameters per platform once the user picks QQ, Sina Weibo,
 * WeChat or WeChat Moments. loginThird() looks up a platform by name, clears its stored account
 * and requests the user's profile, reporting through the supplied listener. Each constructor call
 * keeps the activity and replaces the static Gson shared by every instance.
 */
package cn.lc.model.ui.sharesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;

import lc.cn.thirdplatform.sharesdk.onekeyshare.OnekeyShare;
import lc.cn.thirdplatform.sharesdk.onekeyshare.ShareContentCustomizeCallback;

public class ShareUtil {
    private Activity context;
    private Intent intent;
    /**
     * Static, so every new ShareUtil overwrites the one instance that all of them share.
     */
    private static Gson gson;

    public ShareUtil(Activity context) {
        this.context = context;
        gson = new Gson();
    }

    /**
     * 分享
     */
    public void share(Context context, final String title, final String content, final String bitmapUrl, final Bitmap bitmap, final String shareUrl) {
        final OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setText(content);
        oks.setTitleUrl(shareUrl);

        // Runs at share time for the chosen platform; a platform matching none of the branches
        // keeps the values set on oks above.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (QQ.NAME.equals(platform.getName())) {
                    paramsToShare.setTitle(title);
                    paramsToShare.setText(content);
                    // The image URL wins; bitmap data is used only when bitmapUrl is null or
                    // empty.
                    if (!TextUtils.isEmpty(bitmapUrl))
                        paramsToShare.setImageUrl(bitmapUrl);
                    else
                        paramsToShare.setImageData(bitmap);
                    paramsToShare.setTitleUrl(shareUrl);
                } else if (SinaWeibo.NAME.equals(platform.getName())) {
                    // The link is appended straight after the text with no separator, e.g. "Hi"
                    // and "u" give "Hiu".
                    paramsToShare.setText(content + shareUrl);
                } else if (Wechat.NAME.equals(platform.getName())) {
                    paramsToShare.setTitle(title);
                    paramsToShare.setText(content);
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl(shareUrl);
                } else if (WechatMoments.NAME.equals(platform.getName())) {
                    // Moments shows the title and content on two lines within the title.
                    paramsToShare.setTitle(title + "\n" + content);
                    paramsToShare.setText(content);
                    paramsToShare.setUrl(shareUrl);
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
            }

        });
        oks.show(context);
    }


    /**
     * 方法描述：ShareSDK请求获取用户信息
     *
     * @param platform 第三方平台标识
     * @param platformActionListener 平台事件回调
     */
    public static void loginThird(String platform, PlatformActionListener platformActionListener) {
        Platform plat = ShareSDK.getPlatform(platform);
        // Drops the account stored for this platform before the request, so a fresh authorization
        // takes place.
        plat.removeAccount(true);
        plat.SSOSetting(false);  //设置false表示使用SSO授权方式
        plat.setPlatformActionListener(platformActionListener);
        // 获取用户信息
        plat.showUser(null);
    }
}
