/*
 * The long-named aliases (debug, info, log, warn, error, exception, write) all end in one of the
 * short d, i, w and e calls, so changing those four changes every path. Untagged lines read
 * defaultTag, which holds a constant until init swaps in the package name.
 */
package ru.mibetec.base.logging

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The app's one logger. Every line goes to logcat (android.util.Log) under the given tag, or under
 * the app's default tag when none is given. [report] also hands a non-fatal error to the crash
 * reporter (Firebase Crashlytics).
 *
 * Kotlin callers pass the message as a lambda (`Log.d(tag) { "..." }`), so it is built only when
 * the line is written; Java callers use the plain String overloads.
 */
object Log {

    private const val DEFAULT_TAG = "DeliveryApp"

    /**
     * Volatile, so a tag set by init on one thread is seen by lines logged from other threads.
     */
    @Volatile
    private var defaultTag: String = DEFAULT_TAG

    /** Called once from the application's onCreate; later lines without a tag use the package name. */
    @JvmStatic
    fun init(context: Context) {
        // Falls back to the constant if the context reports no package name.
        defaultTag = context.packageName ?: DEFAULT_TAG
    }

    // --- debug ---

    @JvmStatic
    fun d(tag: String, msg: () -> String) {
        // The lambda is invoked right here, once per call, and its result goes straight to logcat.
        android.util.Log.d(tag, msg())
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        android.util.Log.d(tag, msg)
    }

    @JvmStatic
    fun d(msg: String) {
        android.util.Log.d(defaultTag, msg)
    }

    @JvmStatic
    fun debug(msg: String) = d(msg)

    @JvmStatic
    fun debug(tag: String, msg: String) = d(tag, msg)

    // --- info ---

    @JvmStatic
    fun i(tag: String, msg: String) {
        android.util.Log.i(tag, msg)
    }

    @JvmStatic
    fun i(msg: String) {
        android.util.Log.i(defaultTag, msg)
    }

    @JvmStatic
    fun info(msg: String) = i(msg)

    /** Writes a line as it comes, e.g. the HTTP log or an external app's callback. */
    @JvmStatic
    fun write(tag: String, msg: String) = i(tag, msg)

    @JvmStatic
    fun log(msg: String) = i(msg)

    // --- warning ---

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, msg: String, t: Throwable? = null) {
        android.util.Log.w(tag, msg, t)
    }

    @JvmStatic
    fun warn(msg: String, t: Throwable?) = w(defaultTag, msg, t)

    // --- error ---

    @JvmStatic
    fun e(t: Throwable?, tag: String = defaultTag, msg: () -> String) {
        // The throwable comes first so Kotlin callers can pass the message as a trailing lambda
        // and still default the tag.
        android.util.Log.e(tag, msg(), t)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String, t: Throwable? = null) {
        android.util.Log.e(tag, msg, t)
    }

    @JvmStatic
    fun error(msg: String, t: Throwable?) = e(defaultTag, msg, t)

    @JvmStatic
    fun error(tag: String, msg: String, t: Throwable?) = e(tag, msg, t)

    /**
     * A null message is replaced by the class name, for example java.lang.IllegalStateException.
     */
    @JvmStatic
    fun error(t: Throwable) = e(defaultTag, t.message ?: t.javaClass.name, t)

    @JvmStatic
    fun exception(msg: String, t: Throwable?) = e(defaultTag, msg, t)

    @JvmStatic
    fun exception(tag: String, msg: String, t: Throwable?) = e(tag, msg, t)

    /** Logs a non-fatal error and hands it to the crash reporter. */
    @JvmStatic
    fun report(t: Throwable) {
        e(defaultTag, t.message ?: t.javaClass.name, t)
        // The line reaches logcat before the crash reporter records the throwable.
        FirebaseCrashlytics.getInstance().recordException(t)
    }
}
