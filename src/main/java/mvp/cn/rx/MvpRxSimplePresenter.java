/*
 * Presenter base that holds its view only through a weak reference, so the presenter does not keep
 * the view alive.
 */
package mvp.cn.rx;

import java.lang.ref.WeakReference;

import mvp.cn.common.MvpView;

/**
 * 持有View的弱引用
 */
public class MvpRxSimplePresenter<V extends MvpView> {
    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<V>(view);
    }

    public void detachView(boolean retainInstance) {
        if (viewRef != null) {
            viewRef.clear();
            // After this, the presenter holds no view until attachView is called again.
            viewRef = null;
        }
    }
}
