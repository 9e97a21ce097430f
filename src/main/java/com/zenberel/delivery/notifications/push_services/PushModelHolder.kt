/*
 * Turns each kind of push into a system notification whose tap opens the matching place. Most
 * methods pick a MainPath and go through show, which builds an explicit intent to the main
 * activity with that path as an extra; batch pushes open the batch details activity instead. Only
 * the application context is kept, so the holder does not hold on to the service that created it.
 */
package com.zenberel.delivery.notifications.push_services

import android.content.Context
import android.content.Intent
import com.zenberel.delivery.model.cancellation.local.CancellationMessage
import com.zenberel.delivery.model.messages.notifications.Notification
import com.zenberel.delivery.notifications.display.NotificationDisplay
import com.zenberel.delivery.ui.main.MainPath
import com.zenberel.delivery.ui.order_batch.OrderBatchDetailsActivity
import com.zenberel.delivery.ui.profile.ProfilePath
import com.zenberel.delivery.ui.profile.wallet.WalletPath
import com.zenberel.delivery.ui.timeslots.TimeslotsPath

/**
 * Shows each push as a system notification through [display]; tapping it opens the main screen at
 * the path the push is about, or the batch a batch's push is about.
 */
class PushModelHolder(
    context: Context,
    private val display: NotificationDisplay
) : ModelHolder {

    /**
     * The application context is not an activity, which is why every intent below carries
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private val context = context.applicationContext

    private fun show(path: MainPath, args: ModelHolder.NotificationArgs) {
        // The activity is targeted by class name. NEW_TASK allows starting it from a non-activity
        // context, and CLEAR_TOP with SINGLE_TOP reuse a running main activity, which then
        // receives the path through onNewIntent instead of being recreated.
        val intent = Intent().setClassName(context, MAIN_ACTIVITY)
            .putExtra(EXTRA_PATH, path)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        display.show(context, args.title, args.msg, intent, args.channel)
    }

    override fun showNotification(args: ModelHolder.NotificationArgs) = show(MainPath.Root, args)

    /**
     * Every order push opens the active orders list, whichever order it names.
     */
    override fun showOrderNotification(orderId: String, orderName: String, args: ModelHolder.NotificationArgs) =
        show(MainPath.Orders.Active, args)

    /**
     * Starts the batch details activity directly, with the batch id and a null second argument,
     * instead of routing through the main activity.
     */
    override fun showOrderBatchNotification(batchId: Long, args: ModelHolder.NotificationArgs) =
        display.show(context, args.title, args.msg,
            OrderBatchDetailsActivity.createIntent(context, batchId, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), args.channel)

    override fun showCancellationNotification(message: CancellationMessage, args: ModelHolder.NotificationArgs) =
        show(MainPath.Orders.Root, args)

    override fun showProfileNotification(target: ProfilePath, args: ModelHolder.NotificationArgs) =
        show(MainPath.Profile(target), args)

    override fun showPersonalMessageNotification(notification: Notification, args: ModelHolder.NotificationArgs) =
        show(MainPath.Notifications, args)

    /**
     * A contract route push opens the time slots root; any other route push opens the contract
     * route path.
     */
    override fun showRouteNotification(isContract: Boolean, args: ModelHolder.NotificationArgs) =
        show(if (isContract) MainPath.Timeslots(TimeslotsPath.Root) else MainPath.ContractRoute, args)

    override fun showContractNotification(timeSlotId: Long?, contractId: Long?, args: ModelHolder.NotificationArgs) =
        show(MainPath.Timeslots(TimeslotsPath.Root), args)

    /**
     * Requisites, rating and partner-invite pushes all open the profile root.
     */
    override fun showRequisitesNotification(args: ModelHolder.NotificationArgs) =
        show(MainPath.Profile(ProfilePath.Root), args)

    override fun showRatingNotification(reason: String, args: ModelHolder.NotificationArgs) =
        show(MainPath.Profile(ProfilePath.Root), args)

    /**
     * Payout pushes open the wallet inside the profile, at its root.
     */
    override fun showPayoutNotification(msg: String, args: ModelHolder.NotificationArgs) =
        show(MainPath.Profile(ProfilePath.Wallet(WalletPath.Root)), args)

    override fun showReferralPromoCodeNotification(args: ModelHolder.NotificationArgs) =
        show(MainPath.Profile(ProfilePath.PromoCodes), args)

    override fun showPartnerInviteNotification(args: ModelHolder.NotificationArgs) =
        show(MainPath.Profile(ProfilePath.Root), args)

    private companion object {
        /** The launcher, named so that a push can be shown before the main screen is built. */
        const val MAIN_ACTIVITY = "com.zenberel.delivery.ui.main.MainActivity"

        /** The extra MainActivity reads its start path from. */
        const val EXTRA_PATH = "extras.main_path"
    }
}
