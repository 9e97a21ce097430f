/*
 * Dagger Android injector for RegistrationV2FlowFragment, with a Builder typed as
 * AndroidInjector.Factory that creates it.
 */
package com.zenberel.delivery.ui.authorization.registration_v2;

import dagger.android.AndroidInjector;

public interface RegistrationV2Subcomponent extends AndroidInjector<RegistrationV2FlowFragment> {
    interface Builder extends AndroidInjector.Factory<RegistrationV2FlowFragment> {
    }
}
