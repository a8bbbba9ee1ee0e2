/*
 * Transformer for compose() that runs the subscription on RxJava's io scheduler and delivers
 * results on the Android main thread.
 */
package mvp.cn.rx.scheduler;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 在io线程订阅，在主线程观察
 */
public class AndroidSchedulerTransformer<T> implements Observable.Transformer<T, T> {
    @Override
    public Observable<T> call(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
