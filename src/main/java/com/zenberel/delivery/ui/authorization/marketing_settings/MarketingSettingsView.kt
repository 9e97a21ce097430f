/*
 * View contract of the marketing consent screen: a title, a checkbox with its label, a description
 * and the checkbox's state.
 */
package com.zenberel.delivery.ui.authorization.marketing_settings

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Moxy keeps only the latest call of each method and replays it on reattach, so a re-created
 * screen shows the last texts and checkbox state.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface MarketingSettingsView : MvpView {
    fun setTitle(title: String)

    fun setCheckboxTitle(checkboxTitle: String)

    fun setDescription(description: String)

    fun setAgreementChecked(isChecked: Boolean)
}
