package com.zenberel.delivery.ui.authorization.registration_v2;

import com.zenberel.delivery.ui.authorization.AuthorizationScreen;

/**
 * Adds nothing beyond AuthorizationScreen, so any instance can be used wherever that type is
 * expected.
 */
public interface RegistrationV2FragmentComponent extends AuthorizationScreen {
}
