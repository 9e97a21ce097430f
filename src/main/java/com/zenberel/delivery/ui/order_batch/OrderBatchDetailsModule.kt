/*
 * Dependency module for the batch details screen. It builds a ClipboardProvider from the
 * fragment's context and the presenter from the batch ids the fragment carries, together with the
 * repositories, formatters, string resources and clock it needs.
 */
package com.zenberel.delivery.ui.order_batch

import clipboard.ClipboardProvider
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.order.version_history.OrderVersionHistoryProvider
import ru.mibetec.model.order_batch.OrderBatchRepository
import ru.mibetec.model.order_list.OrderListItemsProvider
import templates.ApiTemplateFormatter
import time.DateTimeProvider
import timezone.TimeZoneProvider

/** The batch details screen's parts: its presenter, for the batch the fragment was opened with. */
class OrderBatchDetailsModule : BaseDiModule() {

    /** The clipboard the batch number is copied to. */
    fun provideView(fragment: OrderBatchDetailsFragment): ClipboardProvider = ClipboardProvider(fragment.requireContext())

    /**
     * Takes the batch id and the list refresh id from the fragment and passes every other
     * dependency through in the order of the presenter's constructor.
     */
    fun providePresenter(
        fragment: OrderBatchDetailsFragment,
        orderBatchRepository: OrderBatchRepository,
        orderListItemsProvider: OrderListItemsProvider,
        orderVersionHistoryProvider: OrderVersionHistoryProvider,
        appConfigProvider: AppConfigProvider,
        clipboardProvider: ClipboardProvider,
        timeZoneProvider: TimeZoneProvider,
        dateTimeFormatter: DateTimeFormatter,
        currencyFormatUtils: CurrencyFormatUtils,
        strings: StringResources,
        apiTemplateFormatter: ApiTemplateFormatter,
        clock: DateTimeProvider,
    ): OrderBatchDetailsPresenter = OrderBatchDetailsPresenter(
        fragment.orderBatchId, fragment.orderBatchListRefreshId, orderBatchRepository, orderListItemsProvider,
        orderVersionHistoryProvider, appConfigProvider, clipboardProvider, timeZoneProvider, dateTimeFormatter,
        currencyFormatUtils, strings, apiTemplateFormatter, clock,
    )
}
