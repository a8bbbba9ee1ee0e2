// Stand-in for ShareSDK's one-key share sheet (a share service that can't be had here): it keeps
// what is set and shows nothing.
package lc.cn.thirdplatform.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
    private String title;
    private String text;
    private String titleUrl;
    private ShareContentCustomizeCallback callback;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.callback = callback;
    }

    public void show(Context context) {
    }
}
