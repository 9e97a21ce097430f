/*
 * Drives WaitingForApprovalView from two streams. On first attach it shows a loader and the fixed
 * texts, then fills the picture, description and information button from the waiting content for
 * WAITING, falling back to bundled resources for each missing field. The courier stream toggles
 * the e-mail confirmation. The latest button link is kept in buttonLink for the click handler, and
 * both subscriptions end when the presenter is destroyed.
 */
package com.zenberel.delivery.ui.waiting_page.waiting

import android.net.Uri
import com.zenberel.delivery.R
import com.zenberel.delivery.model.waiting_page.WaitingPageService
import com.zenberel.delivery.model.waiting_page.local.WaitingPageState
import io.reactivex.android.schedulers.AndroidSchedulers
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider

/**
 * The page of a courier waiting for approval: the backend's picture and text (or the app's), its
 * button opening its link (or the help), the e-mail confirmation while the address is not
 * confirmed, and the account's deletion after a question.
 */
class WaitingForApprovalPresenter(
    private val appConfigProvider: AppConfigProvider,
    private val coordinator: WaitingCoordinator,
    private val courierProvider: CourierProvider,
    private val waitingPageProvider: WaitingPageService,
    private val strings: StringResources,
) : BaseMoxyPresenter<WaitingForApprovalView>() {

    /**
     * Null until content arrives, or whenever the latest content has no link. In that case the
     * button opens the help.
     */
    private var buttonLink: String? = null

    /**
     * Runs once per presenter. Later views get the AddToEndSingle commands replayed, so nothing
     * here is repeated for them.
     */
    override fun onFirstViewAttach() {
        // The loader stays and the content stays hidden until the first content emission.
        viewState.setLoadingVisible(true)
        viewState.setContentVisible(false)
        viewState.setTitle(strings.getString(R.string.waiting_page_waiting_title))
        viewState.setDeleteAccountText(strings.getString(R.string.waiting_page_delete_account))
        viewState.setDeleteAccountVisible(true)
        // Every emission refreshes all fields. A null content.value falls back to every default;
        // for example, content with text but no imageUrl gets the bundled drawable and that text.
        waitingPageProvider.observeStateChanges(WaitingPageState.WAITING)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { content ->
                val page = content.value
                // loadImage returns Unit, which is not null, so the drawable is set only when
                // imageUrl (or the whole page) is null.
                page?.imageUrl?.let(viewState::loadImage) ?: viewState.setImageRes(R.drawable.waiting_page_image)
                viewState.setDescriptionText(page?.text ?: strings.getString(R.string.waiting_page_waiting_description))
                // Overwritten on each emission, back to null too when the new content has no link.
                buttonLink = page?.buttonLink
                viewState.setInformationButtonText(page?.buttonText ?: strings.getString(R.string.waiting_page_help))
                viewState.setInformationButtonVisible(true)
                viewState.setLoadingVisible(false)
                viewState.setContentVisible(true)
            }
            .disposeOnDestroy()
        courierProvider.observeCourier()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { courier ->
                val email = courier.value?.email
                // Shown only when an e-mail is known and isEmailConfirmed is not true. For
                // example, email set with isEmailConfirmed false or null shows it; no email, or a
                // confirmed one, hides it.
                viewState.setConfirmEmailVisible(email != null && courier.value?.isEmailConfirmed != true)
                // With no e-mail the old text is left in place but hidden.
                if (email != null) viewState.setConfirmEmailText(strings.format(R.string.waiting_page_confirm_email, email))
            }
            .disposeOnDestroy()
    }

    fun onInformationButtonClicked() {
        // Copied to a local so the null check holds for the mutable property.
        val link = buttonLink
        if (link == null) viewState.openHelp() else viewState.openUri(Uri.parse(link))
    }

    fun onConfirmEmailClicked() {
        // Reads the current courier at click time. Nothing happens when there is no courier or no
        // e-mail.
        courierProvider.getCourier()?.email?.let(coordinator::openConfirmEmail)
    }

    fun onDeleteAccountClicked() {
        // The account is opened for deletion only from the positive button. The alert is
        // OneExecution, so it is not shown again to a recreated view.
        viewState.showAlert(
            title = strings.getString(R.string.waiting_page_delete_account),
            message = strings.getString(R.string.waiting_page_delete_account_question),
            positive = AlertButton(strings.getString(R.string.waiting_page_delete_account_yes)) { viewState.openDeleteAccount() },
            negative = AlertButton(strings.getString(R.string.waiting_page_delete_account_no), AlertButton.ButtonStyles.SecondaryButtonStyle),
        )
    }
}
