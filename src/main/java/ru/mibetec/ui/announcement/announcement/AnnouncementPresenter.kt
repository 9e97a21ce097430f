/*
 * Reads the flow's current announcement once, on first attach, and leaves taps entirely to the
 * flow.
 */
package ru.mibetec.ui.announcement.announcement

import com.zenberel.delivery.R
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.ui.announcement.flow.AnnouncementFlowViewModel

/** Shows the announcement the flow holds; its button (by default "OK") and its close answer it. */
class AnnouncementPresenter(
    private val flow: AnnouncementFlowViewModel,
    private val strings: StringResources,
) : BaseMoxyPresenter<AnnouncementView>() {

    override fun onFirstViewAttach() {
        // Without an announcement in the flow's state, the view is left empty.
        val announcement = flow.state.announcement ?: return
        viewState.showAnnouncement(
            announcement.title.orEmpty(),
            announcement.text.orEmpty(),
            announcement.imageUrl,
            announcement.buttonText ?: strings.getString(R.string.announcement_ok),
        )
    }

    fun onButtonClicked() = flow.onButtonClicked()

    fun onCloseClicked() = flow.onCloseClicked()
}
