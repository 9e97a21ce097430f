/*
 * Shows a loader with the fixed title, then fills the page from each approved-state content the
 * service emits, using app resources for any missing image, text or button label. The button
 * starts the service and tells the view to open the profile and finish.
 */
package com.zenberel.delivery.ui.waiting_page.approved

import com.zenberel.delivery.R
import com.zenberel.delivery.model.waiting_page.WaitingPageService
import com.zenberel.delivery.model.waiting_page.local.WaitingPageState
import io.reactivex.android.schedulers.AndroidSchedulers
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter

/** The page of an approved courier: the backend's picture and text (or the app's), and on to the profile. */
class RegistrationApprovedPresenter(
    private val waitingPageProvider: WaitingPageService,
    private val strings: StringResources,
) : BaseMoxyPresenter<RegistrationApprovedView>() {

    override fun onFirstViewAttach() {
        viewState.showLoading(true)
        viewState.showLoadingContent(false)
        viewState.setTitle(strings.getString(R.string.waiting_page_approved_title))
        waitingPageProvider.observeStateChanges(WaitingPageState.APPROVED)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { content ->
                val page = content.value
                // The bundled image is used when the page or its image URL is missing.
                page?.imageUrl?.let(viewState::loadImage) ?: viewState.showImageRes(R.drawable.waiting_page_image)
                viewState.showDescription(page?.text ?: strings.getString(R.string.waiting_page_approved_description))
                viewState.showButtonText(page?.buttonText ?: strings.getString(R.string.waiting_page_approved_button))
                // Every emission redraws all parts and swaps the loader for the content.
                viewState.showLoading(false)
                viewState.showLoadingContent(true)
            }
            .disposeOnDestroy()
    }

    /** The courier goes on to work: the waiting page is done with. */
    fun onActionButtonClicked() {
        waitingPageProvider.start()
        viewState.openProfileAndFinish()
    }
}
