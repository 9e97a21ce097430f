/*
 * AddToEndSingle makes Moxy keep only the latest call of each method and replay it to a view that
 * attaches again, so a recreated page gets back the newest items and button text.
 */
package com.zenberel.delivery.ui.authorization.registration

import com.zenberel.delivery.model.registration.form.structure.RegistrationItem
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle

/** One page of the paged registration form: its items and the button that goes on. */
@AddToEndSingle
interface RegistrationStepView : MvpView {
    fun showItems(items: List<RegistrationItem>)

    fun setNextButtonText(text: String)
}
