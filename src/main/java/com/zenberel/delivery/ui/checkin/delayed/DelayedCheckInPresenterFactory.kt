/*
 * Assembles a DelayedCheckInPresenter from the payment and phone number held by the fragment and
 * the injected services. The SMS resend interval comes from the server config in seconds and is
 * turned into a Joda Duration. For example, 90 becomes Duration.standardSeconds(90), which is
 * 90,000 ms. The presenter's ticker then uses this value to count down between SMS requests.
 */
package com.zenberel.delivery.ui.checkin.delayed

import com.zenberel.delivery.model.cod.CodPaymentProvider
import org.joda.time.Duration
import phoneformat.PhoneFormatProvider
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.appconfig.AppConfigProvider
import time.DateTimeProvider

class DelayedCheckInPresenterFactory : BaseDiModule() {

    fun createPresenter(
        appConfigProviderContract: AppConfigProvider,
        clock: DateTimeProvider,
        fragment: DelayedCheckInFragment,
        phoneFormatProviderContract: PhoneFormatProvider,
        provider: CodPaymentProvider,
        strings: StringResources,
        dateTimeFormatter: DateTimeFormatter,
    ): DelayedCheckInPresenter {
        return DelayedCheckInPresenter(
            clock = clock,
            codPaymentProvider = provider,
            payment = fragment.payment,
            number = fragment.number,
            phoneFormatUtils = phoneFormatProviderContract.getPhoneFormatUtils(),
            strings = strings,
            dateTimeFormatter = dateTimeFormatter,
            smsRequestRefreshInterval = Duration.standardSeconds(appConfigProviderContract.serverConfig().smsRequestRefreshIntervalSeconds),
        )
    }
}
