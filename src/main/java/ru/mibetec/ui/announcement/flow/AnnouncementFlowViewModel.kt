package ru.mibetec.ui.announcement.flow

import com.borzodelivery.base.mvvm.ViewModel
import com.zenberel.delivery.model.announcement.AnnouncementProvider
import com.zenberel.delivery.model.announcement.local.Announcement
import com.zenberel.delivery.model.app_review.AppReviewProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ru.mibetec.base.logging.Log
import ru.mibetec.base.resource.strings.StringResources

/**
 * The courier's unread announcements, shown one after another: each one the courier answers (its
 * button, which may open its link, or its close) is marked read; after the last the flow closes.
 */
class AnnouncementFlowViewModel(
    appReviewProvider: AppReviewProvider,
    private val announcementProvider: AnnouncementProvider,
    strings: StringResources,
) : ViewModel<AnnouncementFlowViewModel.State, AnnouncementFlowViewModel.Effect>() {

    /** [announcement]: the one shown now. */
    data class State(val announcement: Announcement? = null)

    sealed class Effect {
        object ShowAnnouncement : Effect()
        data class OpenLink(val url: String) : Effect()
        object Close : Effect()
    }

    private val queue = ArrayDeque<Announcement>()

    override fun createInitialState() = State()

    override fun onFirstAttach() {
        disposables.add(announcementProvider.loadUnreadAnnouncements()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { unread ->
                queue.addAll(unread)
                showNext()
            })
    }

    fun onButtonClicked() {
        val announcement = state.announcement ?: return
        announcement.link?.let { sendEffect(Effect.OpenLink(it)) }
        markReadAndShowNext(announcement)
    }

    fun onCloseClicked() {
        markReadAndShowNext(state.announcement ?: return)
    }

    private fun markReadAndShowNext(announcement: Announcement) {
        announcementProvider.markAsRead(announcement).subscribeOn(Schedulers.io())
            .subscribe({}, { Log.warn("Failed to mark the announcement read", it) })
        showNext()
    }

    private fun showNext() {
        val next = queue.removeFirstOrNull()
        setState { copy(announcement = next) }
        sendEffect(if (next != null) Effect.ShowAnnouncement else Effect.Close)
    }
}
