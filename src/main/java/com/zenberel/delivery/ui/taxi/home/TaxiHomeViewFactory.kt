/*
 * Supplies TaxiHomeContentView instances to the shared ViewFactory base, built from just a
 * Context.
 */
package com.zenberel.delivery.ui.taxi.home

import android.content.Context
import ru.mibetec.base.utils.ViewFactory

class TaxiHomeViewFactory : ViewFactory<TaxiHomeContentView>() {
    override fun createView(context: Context): TaxiHomeContentView {
        return TaxiHomeContentView(context)
    }
}
