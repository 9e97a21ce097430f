/*
 * Names the RxJava 2 schedulers in one place: three aliases for the Android main thread, two for
 * the io pool and one for the computation pool.
 */
package schedulers

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The schedulers Rx chains switch to: the main thread for views, io for network and disk.
 */
object RxSchedulers {
    @JvmStatic
    fun main(): Scheduler = AndroidSchedulers.mainThread()

    @JvmStatic
    fun mainThread(): Scheduler = main()

    @JvmStatic
    fun ui(): Scheduler = main()

    @JvmStatic
    fun io(): Scheduler = Schedulers.io()

    @JvmStatic
    fun background(): Scheduler = io()

    /**
     * The computation pool has a fixed size based on the CPU count, while io grows as needed, so
     * blocking work belongs on io.
     */
    @JvmStatic
    fun defaultScheduler(): Scheduler = Schedulers.computation()
}
