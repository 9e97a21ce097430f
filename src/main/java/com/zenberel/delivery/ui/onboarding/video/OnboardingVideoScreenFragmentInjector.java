/*
 * Gives a video onboarding screen fragment its UserAgentProvider by assigning the fragment's field
 * directly, outside any constructor.
 */
package com.zenberel.delivery.ui.onboarding.video;

import ru.mibetec.base.model.network.UserAgentProvider;

public abstract class OnboardingVideoScreenFragmentInjector {

	public static void injectUserAgentProvider(OnboardingVideoScreenFragment instance, UserAgentProvider userAgentProvider) {
		instance.userAgentProvider = userAgentProvider;
	}
}
