/*
 * Turns the provider's surge percent into indicator state for the view. The percent starts from
 * the provider's current value. Each value from the provider's stream is assigned to it, and each
 * assignment re-renders. A positive percent shows formatted text, and any other value hides the
 * indicator.
 */
package ru.mibetec.ui.surgepricing

import com.zenberel.delivery.R

import kotlin.properties.Delegates
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.surgepricing.local.SurgePricingIndicatorProvider

class SurgePricingIndicatorPresenter(
    private val provider: SurgePricingIndicatorProvider,
    private val strings: StringResources
) : BaseMoxyPresenter<SurgePricingIndicatorView>() {

    // Every change of the percent re-renders the indicator
    private var percent: Int by Delegates.observable(provider.currentPercent) { _, _, _ ->
        renderView()
    }

    override fun onAttachView(view: SurgePricingIndicatorView) {
        provider.observeSurgeIndicatorValue()
            .applySchedulers()
            .subscribe { percent = it }
            .disposeOnDetach()
        // Rendering directly is needed because the delegate fires only on assignment. Without this
        // call the initial current percent would not show until the stream emits.
        renderView()
    }

    private fun renderView() {
        // Zero or a negative value hides the indicator. For example, 15 is passed as "15" into the
        // surge_pricing_indicator string and shown.
        if (percent > 0) {
            val description = strings.getString(R.string.surge_pricing_indicator, percent.toString())
            viewState.showText(description)
        } else {
            viewState.hideIndicator()
        }
    }
}
