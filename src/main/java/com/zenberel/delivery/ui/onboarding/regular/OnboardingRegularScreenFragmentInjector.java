/*
 * Gives a regular onboarding screen fragment its Picasso image loader by assigning the fragment's
 * field directly.
 */
package com.zenberel.delivery.ui.onboarding.regular;

import com.squareup.picasso.Picasso;

public abstract class OnboardingRegularScreenFragmentInjector
{
    public static void injectPicasso(OnboardingRegularScreenFragment instance, Picasso picasso)
    {
        instance.picasso = picasso;
    }
}
