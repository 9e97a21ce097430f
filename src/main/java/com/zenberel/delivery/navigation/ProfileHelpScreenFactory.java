/*
 * Gives the profile flow its help screen, building a new one on every call with a fixed source and
 * help type, so callers cannot choose either.
 */
package com.zenberel.delivery.navigation;

import com.zenberel.delivery.model.help.local.HelpType;
import com.zenberel.delivery.ui.help.HelpScreen;
import com.zenberel.delivery.ui.profile.selfie.store.ProfileHelpFlow;

import ru.mibetec.model.analytics.events.HelpEvents;

public final class ProfileHelpScreenFactory implements ProfileHelpFlow {
  @Override
  public HelpScreen createHelpScreen() {
    // Always uses the PROFILE source and the general help.
    return new HelpScreen(HelpEvents.Source.PROFILE, HelpType.DEFAULT);
  }
}
