package ru.mibetec.base.utils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import ru.mibetec.base.logging.Log

/** Marks a subscription that lives as long as the process and is never disposed. */
@Suppress("unused")
fun Disposable.neverDispose() = Unit

/** The same stream, with an error logged and ending it quietly instead of reaching the subscriber. */
fun <T : Any> Observable<T>.observeSafely(): Observable<T> =
    doOnError { Log.e("RxLifetime", "Stream failed", it) }.onErrorResumeNext(Observable.empty())
