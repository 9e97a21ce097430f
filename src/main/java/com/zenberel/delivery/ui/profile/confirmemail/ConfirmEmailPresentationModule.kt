/*
 * Dependency module that builds ConfirmEmailViewModel for a ConfirmEmailFragment. The coordinator
 * is looked up from the fragment with findCoordinator, and the address is read from its arguments,
 * so the fragment must carry one.
 */
package com.zenberel.delivery.ui.profile.confirmemail

import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import html.HtmlFormatterContract
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.findCoordinator

class ConfirmEmailPresentationModule : BaseDiModule() {

    /** The view model of [fragment], for its e-mail, telling the flow that holds it when to close. */
    fun provideConfirmEmailViewModel(
        fragment: ConfirmEmailFragment,
        htmlFormatterContract: HtmlFormatterContract,
        profileSettingsProvider: ProfileSettingsProvider,
        strings: StringResources,
    ) = ConfirmEmailViewModel(fragment.findCoordinator(), fragment.email, htmlFormatterContract, profileSettingsProvider, strings)
}
