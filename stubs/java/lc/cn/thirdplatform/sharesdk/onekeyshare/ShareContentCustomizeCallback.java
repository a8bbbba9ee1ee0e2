// Stand-in for ShareSDK's one-key share sheet (not served): per-platform share content.
package lc.cn.thirdplatform.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
