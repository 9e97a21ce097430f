/*
 * Exposes a static Dagger-style provider that builds a Picasso instance from the context and the
 * session and user-agent interceptors through PicassoProvider.INSTANCE, rejecting a null result
 * with checkNotNullFromProvides.
 */
package ru.mibetec.base.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import network.interceptor.SessionInterceptor;
import network.interceptor.UserAgentInterceptor;

public abstract class PicassoFactory implements Factory<Picasso> {
  public static Picasso providePicasso(Context context, SessionInterceptor sessionInterceptor,
      UserAgentInterceptor userAgentInterceptor) {
    return (Picasso) Preconditions.checkNotNullFromProvides(PicassoProvider.INSTANCE.createPicasso(context, sessionInterceptor, userAgentInterceptor));
  }
}
