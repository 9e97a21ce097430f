package com.zenberel.delivery.ui.authorization.registration_v2;

import dagger.android.AndroidInjector;

/**
 * Adds nothing beyond AndroidInjector, so any instance can be used wherever that type is
 * expected.
 */
public interface RegistrationV2FragmentComponent extends AndroidInjector<RegistrationV2FlowFragment> {
}
