/*
 * Extensions that subscribe Rx sources on RxSchedulers.io and deliver on RxSchedulers.main, a
 * bridge from a coroutine Deferred to a Single observed on main, and RxUtils, which exposes the
 * same to Java and adds an emitter helper and a process-wide list of tracked disposables. Because
 * observeOn comes last, operators a caller chains after applySchedulers also run on main.
 */
package ru.mibetec.base.utils

import io.reactivex.disposables.Disposable

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.rx2.asSingle
import schedulers.RxSchedulers

/** Work on io, results on the main thread. */
fun <T> Observable<T>.applySchedulers(): Observable<T> =
    subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.main())

fun <T> Single<T>.applySchedulers(): Single<T> =
    subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.main())

fun <T> Flowable<T>.applySchedulers(): Flowable<T> =
    subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.main())

fun Completable.applySchedulers(): Completable =
    subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.main())

/** The coroutine's result as a Single, delivered on the main thread. */
fun <T : Any> Deferred<T>.asRxSingle(): Single<T> =
    asSingle(EmptyCoroutineContext).observeOn(RxSchedulers.main())

/** The same, for Java callers. */
object RxUtils {
    @JvmStatic
    fun <T> applySchedulers(source: Observable<T>): Observable<T> = source.applySchedulers()

    @JvmStatic
    fun <T> applySchedulers(source: Single<T>): Single<T> = source.applySchedulers()

    @JvmStatic
    fun <T> applySchedulers(source: Flowable<T>): Flowable<T> = source.applySchedulers()

    @JvmStatic
    fun applySchedulers(source: Completable): Completable = source.applySchedulers()

    /** Hands [value] to a Single's emitter unless its subscriber has gone. */
    @JvmStatic
    fun <T : Any> success(emitter: SingleEmitter<T>, value: T) {
        // A disposed emitter means the subscriber has left, so the value is dropped instead of
        // delivered.
        if (!emitter.isDisposed) {
            emitter.onSuccess(value)
        }
    }

    // Shared by all callers and guarded by its own monitor; entries stay strongly referenced from
    // this object.
    private val tracked = mutableListOf<Disposable>()

    /** Keeps a fire-and-forget subscription referenced until it ends; ended ones are dropped on each call. */
    @JvmStatic
    fun track(disposable: Disposable) {
        synchronized(tracked) {
            // Pruning happens only on a new track call, so a finished subscription stays listed
            // until the next one.
            tracked.removeAll { it.isDisposed }
            tracked.add(disposable)
        }
    }
}

/** Marks a fire-and-forget subscription whose disposable nobody keeps; it runs until it ends. */
@Suppress("unused")
fun Disposable.ignoreDisposable() {
}
