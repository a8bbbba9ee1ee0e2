/*
 * Asks the server for its latest version through the activity's getNetWork and compares the
 * returned code with the installed versionCode. A newer code shows a dialog whose download button
 * opens absFilePath in a viewer; otherwise the method may toast that the app is current. A failed
 * request toasts an error, and onComplete dismisses the activity's progress dialog.
 */
package cn.lc.model.framework.version;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.ui.mywidget.MyAlertDialog;
import rx.Observable;

/**
 * 版本检查：服务器上的版本号比当前的新时提示下载
 */
public class VersionUtils {

    /**
     * @param showLatest 已是最新版本时是否提示
     */
    public static void checkVersion(final BaseActivity activity, final boolean showLatest) {
        Observable request = RetrofitUtils.getInstance().getVersion(1);
        activity.getNetWork(request, new RetrofitCallBack<VersionBean>() {
            @Override
            public void onSuccess(VersionBean bean) {
                // A reply without data or apiVersion ends the check silently, with neither dialog
                // nor toast, even when showLatest is true.
                if (bean.data == null || bean.data.apiVersion == null) {
                    return;
                }
                final VersionBean.ApiVersion version = bean.data.apiVersion;
                int current = 0;
                try {
                    current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                } catch (Exception e) {
                    // unknown: any server version is newer
                }
                // The comparison is strict, so an equal code counts as current: server code 12
                // against installed 12 goes to the showLatest branch, while 13 opens the dialog.
                if (version.code > current) {
                    new MyAlertDialog(activity).builder().setTitle("发现新版本 v" + version.version)
                            .setMsg(version.content)
                            .setNegativeButton("以后再说", null)
                            .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The download is an ACTION_VIEW intent on the server's path,
                                    // left to whatever app handles that URI.
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.absFilePath)));
                                }
                            }).show();
                } else if (showLatest) {
                    activity.showToast("已是最新版本");
                }
            }

            @Override
            public void onPostFail(Throwable e) {
                activity.showToast("检查更新失败");
            }

            @Override
            public void onComplete() {
                activity.dismissProgressDialog();
            }
        });
    }
}
