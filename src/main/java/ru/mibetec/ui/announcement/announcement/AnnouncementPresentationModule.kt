/*
 * Builds the announcement's presenter on the coordinator that findCoordinator returns for the
 * fragment, which must be an AnnouncementFlowViewModel.
 */
package ru.mibetec.ui.announcement.announcement

import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.findCoordinator

class AnnouncementPresentationModule {
    /** The announcement's screen reports to the announcements' flow it is shown in. */
    fun providePresenter(fragment: AnnouncementFragment, stringResources: StringResources) =
        AnnouncementPresenter(fragment.findCoordinator(), stringResources)
}
