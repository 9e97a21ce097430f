/*
 * Carries out action pushes. The push's data is kept as the last action; then the order it names
 * is refreshed, and the main activity opens at the path parsed from its action link. If a
 * BaseActivity is in front, it is the launching context; otherwise the context passed in is used.
 */
package com.zenberel.delivery.notifications.action_push

import activity.ActivityTracker
import android.content.Context
import app.di.BaseActivity
import com.zenberel.delivery.ui.main.MainActivity
import com.zenberel.delivery.ui.main.MainPath
import io.reactivex.Completable
import java.util.concurrent.TimeUnit
import ru.mibetec.model.order.OrderProvider
import schedulers.RxSchedulers

/**
 * Runs the action a push carries: its "action" is an app link, and the main screen opens at the
 * place the link names (MainPath.fromLink), over the screen in front when there is one. The
 * push's order, if it names one, is reloaded first so that the screen shows it fresh. The last
 * action stays at hand for [handleActionNow] and [handleActionDelayed].
 */
class ScreenNotificationManager(private val orderProvider: OrderProvider) : ActionPushHandler {

    /**
     * Written by handleAction and read by the other entry points, possibly on other threads; only
     * the latest push is kept.
     */
    @Volatile
    private var lastAction: Map<String, String>? = null

    override fun handleAction(context: Context, data: Map<String, String>): Completable {
        lastAction = data
        val screen = ActivityTracker.getCurrentActivity() as? BaseActivity
        return if (screen != null) handleActionNow(screen) else run(context, data)
    }

    override fun handleActionNow(activity: BaseActivity): Completable =
        lastAction?.let { run(activity, it) } ?: Completable.complete()

    /**
     * handleActionNow runs while the chain is being built, so lastAction is read when this method
     * is called, not when the timer fires.
     */
    override fun handleActionDelayed(activity: BaseActivity, delayInMs: Long): Completable =
        Completable.timer(delayInMs, TimeUnit.MILLISECONDS).andThen(handleActionNow(activity))

    private fun run(context: Context, data: Map<String, String>): Completable {
        val orderId = data["order_id"]
        // A failed refresh is swallowed, so the screen still opens. A push without order_id goes
        // straight to opening the screen, which happens on the main thread.
        val reload = if (orderId == null) Completable.complete() else orderProvider.refreshOrder(orderId).ignoreElement().onErrorComplete()
        return reload
            .observeOn(RxSchedulers.main())
            .andThen(Completable.fromAction { MainActivity.openWithPath(context, MainPath.fromLink(data["action"])) })
    }
}
