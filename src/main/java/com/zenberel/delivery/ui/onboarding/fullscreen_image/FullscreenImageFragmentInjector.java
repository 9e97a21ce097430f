/*
 * Gives a full-screen image onboarding fragment its Picasso image loader by assigning the
 * fragment's field directly.
 */
package com.zenberel.delivery.ui.onboarding.fullscreen_image;

import com.squareup.picasso.Picasso;

public abstract class FullscreenImageFragmentInjector
{
    public static void injectPicasso(OnboardingFullscreenImageFragment instance, Picasso picasso)
    {
        instance.picasso = picasso;
    }
}
