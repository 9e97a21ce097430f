/*
 * Builds a Picasso instance that downloads through an OkHttp client carrying the given session and
 * user-agent interceptors.
 */
package ru.mibetec.base.utils

import android.content.Context
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import network.interceptor.SessionInterceptor
import network.interceptor.UserAgentInterceptor
import okhttp3.OkHttpClient

object PicassoProvider {

    fun createPicasso(
        context: Context,
        userSessionInterceptor: SessionInterceptor,
        userAgentInterceptor: UserAgentInterceptor
    ): Picasso {

        // Application interceptors run in the order added: the session interceptor handles each
        // image request before the user-agent interceptor does.
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(userSessionInterceptor)
            .addInterceptor(userAgentInterceptor)
            .build()

        return Picasso.Builder(context)
            .downloader(OkHttp3Downloader(okHttpClient))
            .build()
    }

}
