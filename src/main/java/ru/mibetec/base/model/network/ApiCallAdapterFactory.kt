/*
 * Wraps Retrofit's RxJava 2 adapter so that service methods return plain bodies while every
 * failure arrives as an ApiException. For Single, Maybe, Observable and Flowable, it asks the next
 * adapter for the same type over Response, then unwraps each Response itself. For Completable,
 * only the errors are mapped.
 */
package ru.mibetec.base.model.network

import com.google.gson.reflect.TypeToken
import errors.ApiErrorMapper
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Response
import retrofit2.Retrofit
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.model.network.error.ApiException
import errors.ApiError
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Sits in front of the RxJava 2 call adapter: every failure of a call becomes an [ApiException]
 * (HTTP error answers with the codes of their body, failed connections with NETWORK_ERROR), and
 * a [NetworkResponse] answer gets its HTTP headers.
 */
internal class ApiCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        val raw = getRawType(returnType)
        // Completable has no body to unwrap, so the next adapter serves the same type and only its
        // errors are converted.
        if (raw == Completable::class.java) {
            @Suppress("UNCHECKED_CAST")
            val delegate = retrofit.nextCallAdapter(this, returnType, annotations) as CallAdapter<Any, Completable>
            return object : CallAdapter<Any, Completable> {
                override fun responseType(): Type = delegate.responseType()
                override fun adapt(call: Call<Any>): Completable =
                    delegate.adapt(call).onErrorResumeNext { Completable.error(toApiException(it)) }
            }
        }
        // Any other return type gets null, which makes Retrofit try the remaining factories.
        if (raw != Single::class.java && raw != Observable::class.java && raw != Maybe::class.java && raw != Flowable::class.java) {
            return null
        }
        if (returnType !is ParameterizedType) return null
        val bodyType = getParameterUpperBound(0, returnType)
        val bodyRaw = getRawType(bodyType)
        // Methods that ask for Response or Result themselves are left to the next factory
        // unchanged.
        if (bodyRaw == Response::class.java || bodyRaw == retrofit2.adapter.rxjava2.Result::class.java) {
            return null
        }
        // Example: Single<Order> is requested as Single<Response<Order>>, so non-2xx answers
        // arrive as values that unwrap can read, rather than as HttpException errors.
        val wrapped = TypeToken.getParameterized(raw, TypeToken.getParameterized(Response::class.java, bodyType).type).type
        @Suppress("UNCHECKED_CAST")
        val delegate = retrofit.nextCallAdapter(this, wrapped, annotations) as CallAdapter<Any, Any>
        return object : CallAdapter<Any, Any> {
            override fun responseType(): Type = delegate.responseType()

            // map runs unwrap, and anything it throws reaches onErrorResumeNext, where an
            // ApiException passes through unchanged.
            @Suppress("UNCHECKED_CAST")
            override fun adapt(call: Call<Any>): Any = when (val adapted = delegate.adapt(call)) {
                is Single<*> -> (adapted as Single<Response<Any>>).map { unwrap(it) }
                    .onErrorResumeNext { Single.error(toApiException(it)) }
                is Maybe<*> -> (adapted as Maybe<Response<Any>>).map { unwrap(it) }
                    .onErrorResumeNext { e: Throwable -> Maybe.error(toApiException(e)) }
                is Observable<*> -> (adapted as Observable<Response<Any>>).map { unwrap(it) }
                    .onErrorResumeNext { e: Throwable -> Observable.error(toApiException(e)) }
                is Flowable<*> -> (adapted as Flowable<Response<Any>>).map { unwrap(it) }
                    .onErrorResumeNext { e: Throwable -> Flowable.error(toApiException(e)) }
                else -> adapted
            }
        }
    }

    private fun unwrap(response: Response<Any>): Any {
        if (!response.isSuccessful) {
            // An error answer's body text and headers are mapped to API error codes; a missing
            // body gives the mapper null.
            throw ApiException(ApiErrorMapper.fromBody(response.errorBody()?.string(), response.headers()))
        }
        // A successful answer without a body, such as a 204, fails with UNKNOWN_ERROR, since
        // RxJava streams cannot carry null.
        val body = response.body() ?: throw ApiException(ApiError(setOf(ApiErrorCode.UNKNOWN_ERROR), response.headers()))
        // The headers are copied onto NetworkResponse bodies so callers can read them next to the
        // data.
        if (body is NetworkResponse) body.headers = response.headers()
        return body
    }

    private fun toApiException(throwable: Throwable): ApiException =
        throwable as? ApiException ?: ApiException(ApiErrorMapper.map(throwable))
}
