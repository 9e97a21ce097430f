/*
 * Creates the announcements' view model through ViewModelFactory with the fragment's
 * viewModelOwner. The lambda builds it from the review and announcement providers and the strings.
 */
package ru.mibetec.ui.announcement.flow

import com.borzodelivery.base.mvvm.ViewModelFactory
import com.zenberel.delivery.model.announcement.AnnouncementProvider
import com.zenberel.delivery.model.app_review.AppReviewProvider
import ru.mibetec.base.resource.strings.StringResources

class AnnouncementFlowPresentationModule {
    /** The view model kept by the flow's fragment. */
    fun provideViewModel(
        fragment: AnnouncementFlowFragment,
        appReviewProvider: AppReviewProvider,
        announcementProvider: AnnouncementProvider,
        stringResources: StringResources,
    ): AnnouncementFlowViewModel = ViewModelFactory.create(fragment.viewModelOwner()) {
        AnnouncementFlowViewModel(appReviewProvider, announcementProvider, stringResources)
    }
}
