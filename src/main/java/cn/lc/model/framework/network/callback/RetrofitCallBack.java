/*
 * Rx Subscriber that sends each response to onSuccess or onCodeError by its code and routes both
 * terminal events into onComplete. RxJava ends a subscriber with either onError or onCompleted,
 * not both, so onComplete runs once per request, after any onNext.
 */
package cn.lc.model.framework.network.callback;

import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.base.BaseResponse;
import cn.lc.model.framework.contant.Constants;
import mvp.cn.util.LogUtil;
import mvp.cn.util.ToastUtil;
import rx.Subscriber;

/**
 * 网络请求回调：status为0时onSuccess，其余onCodeError；每次请求结束都会调用onComplete
 */
public abstract class RetrofitCallBack<T extends BaseResponse> extends Subscriber<T> {

    public abstract void onSuccess(T t);

    public abstract void onPostFail(Throwable e);

    public abstract void onComplete();

    /**
     * By default shows the server's msg as a toast through the application context. Subclasses
     * override it to handle specific codes; a null response or null msg shows nothing.
     */
    public void onCodeError(T t) {
        if (t != null && t.msg != null) {
            ToastUtil.showToast(SoftApplication.softApplication, t.msg);
        }
    }

    @Override
    public void onNext(T t) {
        // A null response also goes to onCodeError, where the default does nothing.
        if (t != null && t.code == Constants.ERROR_CODE_OK) {
            onSuccess(t);
        } else {
            onCodeError(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Logged before the subclass hook, so the failure is recorded even if onPostFail throws.
        LogUtil.log("onError", android.util.Log.ERROR, String.valueOf(e), e);
        onPostFail(e);
        onComplete();
    }

    @Override
    public void onCompleted() {
        onComplete();
    }
}
