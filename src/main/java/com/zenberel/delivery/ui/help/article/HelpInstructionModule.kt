/*
 * Builds the article presenter from the fragment's name and URL arguments, which must already be
 * set, plus the injected country and strings.
 */
package com.zenberel.delivery.ui.help.article

import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.resource.strings.StringResources

class HelpInstructionModule : BaseDiModule() {

    fun providePresenter(
        fragment: HelpInstructionFragment,
        country: Country,
        strings: StringResources
    ) = HelpInstructionPresenter(
        fragment.instructionName,
        fragment.instructionUrl,
        country,
        strings
    )
}
