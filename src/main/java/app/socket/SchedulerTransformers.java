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

    public static ObservableTransformer observableScheduler() {
        return SchedulerTransformers::applyObservableSchedulers;
    }

    public static SingleTransformer singleScheduler() {
        return SchedulerTransformers::applySingleSchedulers;
    }

    private static ObservableSource applyObservableSchedulers(Observable observable) {
        return observable
                .X(Schedulers.c())
                .R(AndroidSchedulers.mainThread());
    }

    private static SingleSource applySingleSchedulers(Single observable) {
        return observable
                .L(Schedulers.c())
                .E(AndroidSchedulers.mainThread());
    }
}
