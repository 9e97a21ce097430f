/*
 * Moxy view where rows and the save button's state keep their latest call for a reattached view,
 * while an error is shown once.
 */
package com.zenberel.delivery.ui.profile.gst.form

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import ru.mibetec.base.ui.adapter.AdapterItem

/** The GST form: its rows, the save button (off while nothing is loaded or a report is being sent) and a failure. */
interface GoodsAndServicesTaxFormView : MvpView {
    @AddToEndSingle fun showItems(items: List<AdapterItem>)
    @AddToEndSingle fun setSaveEnabled(isEnabled: Boolean)
    @OneExecution fun showError(message: String)
}
