/*
 * Keeps the registered handlers and listeners and, as an OkHttp interceptor, inspects every
 * non-2xx answer. It extracts the error codes from the body and offers each code to them through
 * handle. It then resends the same request for as long as a handler asks for RETRY.
 */
package ru.mibetec.base.model.network.global_error_handler

import errors.ApiErrorMapper
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import ru.mibetec.base.model.network.error.ApiErrorCode
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's one [GlobalErrorHandlerContract], joined to the HTTP client as an interceptor: it
 * reads the error codes of each error answer and asks the handlers and listeners about them.
 */
class GlobalErrorHandler : GlobalErrorHandlerContract, Interceptor {

    /**
     * In these copy-on-write lists, iteration in handle works on a snapshot, so a handler may
     * register or unregister, even itself, while it is being called. addIfAbsent keeps one entry
     * per object.
     */
    private val handlers = CopyOnWriteArrayList<GlobalErrorHandlerContract.ErrorHandler>()
    private val listeners = CopyOnWriteArrayList<GlobalErrorHandlerContract.ErrorListener>()

    override fun register(handler: GlobalErrorHandlerContract.ErrorHandler) {
        handlers.addIfAbsent(handler)
    }

    override fun unregister(handler: GlobalErrorHandlerContract.ErrorHandler) {
        handlers.remove(handler)
    }

    override fun addErrorListener(listener: GlobalErrorHandlerContract.ErrorListener) {
        listeners.addIfAbsent(listener)
    }

    override fun removeErrorListener(listener: GlobalErrorHandlerContract.ErrorListener) {
        listeners.remove(listener)
    }

    /** What to do about an error answer to [request] naming [codes]: RETRY when any handler says so. */
    fun handle(request: Request, codes: Collection<ApiErrorCode>): GlobalErrorHandlerContract.Action {
        // There is no short circuit: every listener and every handler sees every code, even after
        // one handler has answered RETRY.
        var action = GlobalErrorHandlerContract.Action.NO_ACTION
        for (code in codes) {
            listeners.forEach { it.handle(request, code) }
            for (handler in handlers) {
                if (handler.handle(request, code) == GlobalErrorHandlerContract.Action.RETRY) {
                    action = GlobalErrorHandlerContract.Action.RETRY
                }
            }
        }
        return action
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response = chain.proceed(request)
        while (!response.isSuccessful) {
            // peekBody reads at most 64 KiB without consuming the body, so the caller can still
            // read the whole answer.
            val codes = ApiErrorMapper.errorCodesOf(response.peekBody(MAX_ERROR_BODY).string())
            // An error answer with no codes, or one that no handler retries, is returned to the
            // caller unchanged.
            if (codes.isEmpty() || handle(request, codes) != GlobalErrorHandlerContract.Action.RETRY) break
            // The dropped answer is closed, releasing its connection, before the request is sent
            // again.
            response.close()
            response = chain.proceed(request)
        }
        return response
    }

    private companion object {
        const val MAX_ERROR_BODY = 64L * 1024
    }
}
