/*
 * Shows a two-button dialog that offers an optional update and carries out whichever update path
 * the presenter chooses. The accept button asks the presenter to handle the pending update, and
 * the presenter calls back into one of three methods here: an in-app Play Core flow for flexible
 * updates, a store intent for immediate ones, or the generic store opener otherwise. The later
 * button only tells the presenter to skip. The fragment itself decides nothing and keeps no state
 * of its own.
 */
package com.zenberel.delivery.ui.autoupdate.optional

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.resources.ResourceIds
import updateinfo.FlexibleUpdateInfo
import updateinfo.ImmediateUpdateInfo
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertMessage
import ru.mibetec.base.ui.alerts.DAlertDialog
import ru.mibetec.base.ui.base.BaseMvpDialogFragment
import ru.mibetec.base.utils.StoreOpener
import com.google.android.play.core.appupdate.AppUpdateManagerFactory

class OptionalUpdateDialogFragment : BaseMvpDialogFragment<OptionalUpdateView, OptionalUpdatePresenter>(), OptionalUpdateView {

    companion object {
        @JvmStatic
        fun newInstance() = OptionalUpdateDialogFragment()
    }

    /**
     * The dialog is built from string resources each time the framework asks for it, and both
     * click handlers delegate straight to presenter.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return DAlertDialog(
            context = requireContext(),
            message = AlertMessage(
                title = getString(ResourceIds.optionalUpdateTitle),
                body = getString(ResourceIds.optionalUpdateMessage),
                firstButton = AlertButton(
                    title = getString(ResourceIds.optionalUpdateAccept),
                    style = AlertButton.ButtonStyles.PrimaryButtonStyle,
                    onClick = { presenter.handlePendingUpdate() }
                ),
                secondButton = AlertButton(
                    title = getString(ResourceIds.optionalUpdateLater),
                    style = AlertButton.ButtonStyles.SecondaryButtonStyle,
                    onClick = { presenter.skipUpdate() }
                ),
            )
        )
    }

    /**
     * A new AppUpdateManager is created on every call, and the flow's result is delivered to the
     * activity with request code 0.
     */
    override fun startInAppUpdate(updateInfo: FlexibleUpdateInfo) {
        try {
            // Any exception thrown while creating the manager or starting the flow falls through
            // to openStore in the catch block.
            AppUpdateManagerFactory
                .create(requireContext())
                .startUpdateFlowForResult(
                    updateInfo.appUpdateInfo(),
                    1,
                    requireActivity(),
                    0
                )
        } catch (e: Exception) {
            // Falls back to the store page when the update flow can't be started
            openStore()
        }
    }

    override fun openStorePage(updateInfo: ImmediateUpdateInfo) {
        // Builds a market details link for this app's own package; the updateInfo argument is not
        // read.
        val uri = Uri.parse("market://details?id=" + requireActivity().packageName)
        val huaweiMarketIntent = Intent(Intent.ACTION_VIEW, uri)
        // setPackage limits intent resolution to the app with that package name, so the link
        // bypasses any other store app and no chooser is shown.
        huaweiMarketIntent.setPackage("com.huawei.appmarket")
        requireContext().startActivity(huaweiMarketIntent)
    }

    /**
     * Reached from the presenter's default branch and from startInAppUpdate's fallback.
     */
    override fun openStore() {
        StoreOpener.open(requireContext(), requireContext().packageName)
    }
}
