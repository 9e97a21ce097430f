/*
 * Builds a CodeCheckInPresenter from the fragment's arguments and the injected services, passing
 * the phone formatter taken from the provider. The order id and address id are read with !!, so
 * either being null throws here. Because the presenter's constructor loads the order
 * synchronously, this call blocks until that load finishes.
 */
package com.zenberel.delivery.ui.checkin.code

import templates.ApiTemplateFormatter
import phoneformat.PhoneFormatProvider
import time.DateTimeProvider
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.checkin.CheckInProvider
import ru.mibetec.model.order.OrderProvider

class CodeCheckInPresenterFactory : BaseDiModule() {
    fun createPresenter(
        clock: DateTimeProvider,
        fragment: CodeCheckInFragment,
        checkInProvider: CheckInProvider,
        strings: StringResources,
        dateTimeFormatter: DateTimeFormatter,
        phoneFormatProvider: PhoneFormatProvider,
        orderProvider: OrderProvider,
        apiTemplateFormatter: ApiTemplateFormatter,
        appConfigProviderContract: AppConfigProvider
    ): CodeCheckInPresenter {
        // Arguments are positional and must match the constructor's order; the location and paid
        // waiting minutes may be null.
        return CodeCheckInPresenter(
            clock,
            fragment.orderId!!,
            fragment.addressId!!,
            fragment.courierLocation,
            fragment.paidWaitingMinutes,
            checkInProvider,
            strings,
            dateTimeFormatter,
            phoneFormatProvider.getPhoneFormatUtils(),
            apiTemplateFormatter,
            appConfigProviderContract,
            orderProvider,
        )
    }
}
