/*
 * Builds an AbandonOrderBatchPresenter for a fragment. It takes only the batch id from the
 * fragment and passes the repository, currency formatter and string resources through unchanged.
 */
package com.zenberel.delivery.ui.order_batch.abandon

import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.order_batch.OrderBatchRepository

class AbandonOrderBatchPresenterFactory : BaseDiModule() {
    fun createPresenter(
        fragment: AbandonOrderBatchFragment,
        orderBatchProvider: OrderBatchRepository,
        currencyFormatUtils: CurrencyFormatUtils,
        strings: StringResources
    ): AbandonOrderBatchPresenter {
        return AbandonOrderBatchPresenter(
            batchId = fragment.batchId,
            orderBatchProvider = orderBatchProvider,
            currencyFormatUtils = currencyFormatUtils,
            strings = strings
        )
    }
}
