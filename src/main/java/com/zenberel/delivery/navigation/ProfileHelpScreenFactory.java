package com.zenberel.delivery.navigation;

import com.zenberel.delivery.ui.help.HelpScreen;
import com.zenberel.delivery.ui.profile.selfie.store.ProfileHelpFlow;

import ru.mibetec.model.analytics.events.HelpEvents;

public final class ProfileHelpScreenFactory implements ProfileHelpFlow {
  @Override
  public HelpScreen createHelpScreen() {
    // Always uses the PROFILE source; the other arguments are fixed for this entry point.
    return new HelpScreen(HelpEvents.Source.PROFILE, null, 2, null);
  }
}
