/*
 * Provides compose-ready transformers for Observable and Single that subscribe upstream on the
 * RxJava io scheduler and deliver emissions on the Android main thread.
 */
package app.socket;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

abstract class SchedulerTransformers {

    public static <T> ObservableTransformer<T, T> observableScheduler() {
        return SchedulerTransformers::applyObservableSchedulers;
    }

    public static <T> SingleTransformer<T, T> singleScheduler() {
        return SchedulerTransformers::applySingleSchedulers;
    }

    /**
     * subscribeOn moves the subscription work to io, and observeOn then hands every emission to
     * the main thread, so downstream callbacks may touch the UI.
     */
    private static <T> ObservableSource<T> applyObservableSchedulers(Observable<T> observable) {
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static <T> SingleSource<T> applySingleSchedulers(Single<T> observable) {
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
