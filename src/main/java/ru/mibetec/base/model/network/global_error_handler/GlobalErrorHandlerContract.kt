/*
 * Defines how error handlers and listeners are registered, and the two callback types that are
 * called for every error code of a failed answer.
 */
package ru.mibetec.base.model.network.global_error_handler

import okhttp3.Request
import ru.mibetec.base.model.network.error.ApiErrorCode

/**
 * Lets parts of the app act on an error answer of any backend call before its caller sees it.
 * For each error code of the answer, every [ErrorHandler] is asked; when one answers
 * [Action.RETRY] the call is sent again (a handler may block the call's thread meanwhile, as the
 * captcha does). [ErrorListener]s are told of each code too; their answer is not heeded.
 */
interface GlobalErrorHandlerContract {

    /**
     * NO_ACTION lets the error answer through to the caller. RETRY takes effect only when an
     * ErrorHandler returns it.
     */
    enum class Action { RETRY, NO_ACTION }

    interface ErrorHandler {
        fun handle(request: Request, error: ApiErrorCode): Action
    }

    interface ErrorListener {
        fun handle(request: Request, error: ApiErrorCode): Action
    }

    fun register(handler: ErrorHandler)

    fun unregister(handler: ErrorHandler)

    fun addErrorListener(listener: ErrorListener)

    fun removeErrorListener(listener: ErrorListener)
}
