/*
 * Fragment base in which the subclass picks its layout id inside setContentLayout. onCreateView
 * then inflates that layout, binds views with ButterKnife and calls initView on the new view.
 * Progress dialogs are borrowed from the host when it is a BaseActivity, and network calls take
 * the same path as in BaseActivity.
 */
package cn.lc.model.framework.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import mvp.cn.rx.scheduler.AndroidSchedulerTransformer;
import mvp.cn.util.ToastUtil;
import rx.Observable;

/**
 * Fragment基类：setContentLayout -> 加载布局并绑定控件 -> initView
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Read when the fragment object is constructed, so SoftApplication.onCreate must already have
     * run.
     */
    public SoftApplication softApplication = SoftApplication.softApplication;
    private int layoutId;

    public abstract void setContentLayout(Bundle savedInstanceState);

    public abstract void initView(View v);

    public void setContentView(int layoutId) {
        this.layoutId = layoutId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setContentLayout must call setContentView; otherwise layoutId is still 0 and inflating
        // resource 0 fails.
        setContentLayout(savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View v = inflater.inflate(layoutId, container, false);
        ButterKnife.bind(this, v);
        initView(v);
        return v;
    }

    public <T extends BaseResponse> void getNetWork(Observable<T> observable, RetrofitCallBack<T> callBack) {
        observable.compose(new AndroidSchedulerTransformer<T>()).subscribe(callBack);
    }

    public void showToast(String toast) {
        ToastUtil.showToast(getActivity(), toast);
    }

    public void showProgressDialog() {
        // Does nothing when the fragment is detached (getActivity is null) or hosted by another
        // Activity type.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog();
        }
    }

    public void dismissProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }
    }
}
