/*
 * Builds a CaptchaProvider over a CaptchaApi made by the network builder and can expose the same
 * object as a CaptchaContract; constructing one also registers its captcha error handler.
 */
package ru.mibetec.model.captcha

import captcha.CaptchaContract
import captchaapi.CaptchaApi
import ru.mibetec.base.model.network.ApiType
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.base.model.network.global_error_handler.GlobalErrorHandlerContract

class CaptchaProviderFactory {
    fun createCaptchaProvider(builder: NetworkClientBuilder, globalErrorHandler: GlobalErrorHandlerContract): CaptchaProviderContract {
        val api = builder.createApi(CaptchaApi::class.java, ApiType.NEW_2_x, name = "CaptchaApi")
        return CaptchaProvider(api, globalErrorHandler)
    }

    fun asContract(contract: CaptchaProviderContract): CaptchaContract {
        return contract
    }
}
