/*
 * Counts started activities through lifecycle callbacks registered once in init, and turns the
 * count into foreground and background changes pushed through a PublishSubject; isAppInForeground
 * reads the latest state.
 */
package background

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import ru.mibetec.base.model.background.BackgroundStatus

/**
 * Tells whether the app is in the foreground, from the started activities it counts: the app
 * comes to the foreground when the first activity starts and goes to the background when the last
 * one stops, unless it stops only to be recreated for a configuration change.
 */
class BackgroundStatusProvider(application: Application) {
    /**
     * A PublishSubject replays nothing, so a late subscriber sees only later changes and should
     * read isAppInForeground for the current state.
     */
    private val statuses = PublishSubject.create<BackgroundStatus>()
    private var startedActivities = 0
    private var foreground = false

    init {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // Every start asks for the foreground, but setForeground emits only on a change:
                // starting B while A runs gives a count of 2 and no event.
                startedActivities++
                setForeground(true)
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivities--
                if (startedActivities == 0 && !activity.isChangingConfigurations) setForeground(false)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
            override fun onActivityResumed(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })
    }

    private fun setForeground(value: Boolean) {
        // Drops repeated values, so subscribers see only real transitions.
        if (foreground == value) return
        foreground = value
        statuses.onNext(if (value) BackgroundStatus.FOREGROUND else BackgroundStatus.BACKGROUND)
    }

    fun isAppInForeground(): Boolean = foreground

    /** Emits each change between foreground and background, from the main thread. */
    fun observeBackgroundStatus(): Observable<BackgroundStatus> = statuses
}
