/*
 * Reacts in two independent ways to AutoUpdateContract's pending-update stream. check() takes one
 * value; for an optional update that may still be prompted, it records the prompt and shows a
 * dialog on the FragmentActivity in front. start() keeps a subscription that opens
 * RequiredUpdateActivity for every required value. Empty handlers swallow errors on both streams.
 */
package update

import android.content.Context
import androidx.fragment.app.FragmentActivity
import activity.ActivityTracker
import com.zenberel.delivery.model.autoupdate.AutoUpdateContract
import com.zenberel.delivery.model.autoupdate.local.PendingUpdate
import com.zenberel.delivery.ui.autoupdate.optional.OptionalUpdateDialogFragment
import com.zenberel.delivery.ui.autoupdate.required.RequiredUpdateActivity
import io.reactivex.disposables.Disposable
import schedulers.RxSchedulers

/**
 * Acts on the pending update: a required one opens RequiredUpdateActivity, which the courier can't
 * leave but for the store; an optional one is offered on the current screen, at most as often as
 * [AutoUpdateContract.shouldPrompt] allows.
 */
class UpdateChecker(
    private val context: Context,
    private val autoUpdate: AutoUpdateContract,
) {
    /**
     * Holds start()'s subscription, which nothing here disposes; it stops start() from subscribing
     * twice.
     */
    private var watching: Disposable? = null

    /** Whether an optional update may be offered now. */
    fun isCheckRequired(): Boolean = autoUpdate.shouldPrompt()

    /** Offers the pending optional update on the current screen, once it is known. */
    fun check() {
        // firstElement uses only the first value emitted and then ends, so one check() shows at
        // most one dialog.
        autoUpdate.observePendingUpdate()
            .firstElement()
            .observeOn(RxSchedulers.main())
            .subscribe({ pending ->
                val update = pending.value ?: return@subscribe
                // Required updates are ignored here; shouldPrompt is asked again when the value
                // arrives.
                if (update.necessity == PendingUpdate.Necessity.OPTIONAL && autoUpdate.shouldPrompt()) {
                    // With no FragmentActivity in front, nothing is shown and no prompt is
                    // recorded.
                    val activity = ActivityTracker.getCurrentActivity() as? FragmentActivity ?: return@subscribe
                    autoUpdate.recordPrompt()
                    OptionalUpdateDialogFragment.newInstance().show(activity.supportFragmentManager, OPTIONAL_UPDATE_TAG)
                }
            }, {})
    }

    /** Watches for a required update from now on and opens the forced-update screen for it. */
    fun start() {
        // While the subscription is live, a repeat call does nothing.
        if (watching?.isDisposed == false) return
        watching = autoUpdate.observePendingUpdate()
            .filter { it.value?.necessity == PendingUpdate.Necessity.REQUIRED }
            .observeOn(RxSchedulers.main())
            .subscribe({ RequiredUpdateActivity.start(context) }, {})
    }

    private companion object {
        const val OPTIONAL_UPDATE_TAG = "OptionalUpdateDialogFragment"
    }
}
