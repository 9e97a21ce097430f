/*
 * Loads the available booking times, shows them to the view as formatted strings and, on
 * confirmation, opens a chat with a message built from the chosen time. The loaded times are
 * cached in variants, in the same order as the strings sent to the picker, so a picker position
 * maps directly to a time. A fetch starts on each view attach unless times are already cached.
 */
package com.zenberel.delivery.ui.orders.available.booking

import chat.ChatNavigator

import org.joda.time.DateTime

import app.resources.ResourceIds

import ru.mibetec.base.formatter.datetime.DateTimeFormat
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.logging.Log
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.singletapbooking.local.SingleTapBookingProvider

class SingleTapBookingPresenter(
    private val formatter: DateTimeFormatter,
    private val chat: ChatNavigator,
    private val strings: StringResources,
    private val singleTapBookingProvider: SingleTapBookingProvider,
) : BaseMoxyPresenter<SingleTapBookingView>() {

    private var variants: List<DateTime> = emptyList()

    private fun fetchAvailableVariants() {
        // Failure and an empty result both leave variants empty, so the next attach fetches again.
        if (variants.isNotEmpty()) return

        viewState.showLoading()
        singleTapBookingProvider.fetchAvailableVariants()
            .applySchedulers()
            .subscribe(::onFetchSuccess, ::onFetchFailure)
            .disposeOnDestroy()
    }

    private fun onFetchSuccess(times: List<DateTime>) {
        // Stored before the view is updated, so onVariantSelected can resolve any index the picker
        // can return.
        variants = times
        if (times.isNotEmpty()) {
            viewState.showVariants(times.map { formatter.format(DateTimeFormat.TIME, it) })
        } else {
            viewState.showMessage(strings.getString(ResourceIds.noVariantsMessage))
        }
    }

    private fun onFetchFailure(e: Throwable) {
        Log.e(NAME, "failed to load nice route times", e)
        viewState.showMessage(strings.getString(ResourceIds.singleTapLoadError))
    }

    /**
     * Runs on every attach, so the guard in fetchAvailableVariants is what prevents repeated
     * requests.
     */
    override fun onAttachView(view: SingleTapBookingView) {
        fetchAvailableVariants()
    }

    /**
     * Title and button text are pushed once, on the first attach only.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setTitle(strings.getString(ResourceIds.screenTitle))
        viewState.setButtonText(strings.getString(ResourceIds.buttonText))
    }

    fun onVariantSelected(index: Int) {
        // With three variants, index 3 throws here instead of failing inside variants[index].
        if (index >= variants.size) {
            throw RuntimeException("something went wrong. item#$index was selected for $variants")
        }

        // Replaces every "{until}" in the template with the selected time, in the same TIME format
        // the picker shows.
        val text = strings.getString(ResourceIds.untilTemplate)
            .replace(TEMPLATE, formatter.format(DateTimeFormat.TIME, variants[index]))
        viewState.openChat(chat, text)
    }

    companion object {
        private const val NAME: String = "SingleTapBookingPresenter"
        private const val TEMPLATE = "{until}"
    }
}
