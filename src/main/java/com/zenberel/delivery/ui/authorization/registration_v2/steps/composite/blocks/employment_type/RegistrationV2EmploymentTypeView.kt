/*
 * Commands for the employment type block: its tag and the full list of choices. The list is
 * re-sent whole whenever the marked one changes.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.employment_type

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle

/** The employment type block of a composite registration step: its choices, one of them marked. */
@AddToEndSingle
interface RegistrationV2EmploymentTypeView : MvpView {
    fun setFieldTag(tag: String)

    fun showItems(items: List<RegistrationV2EmploymentTypeItem>)
}
