package com.zenberel.delivery.navigation;

import com.zenberel.delivery.ui.country.language.LanguageScreen;
import com.zenberel.delivery.ui.country.select_language_flow.LanguageScreenFlow;

import router.RouterCommand;

import ru.mibetec.base.model.country.Language;

public final class LanguageScreenFactory implements LanguageScreenFlow {
  /**
   * Declared as RouterCommand, so callers see only the command type and not LanguageScreen.
   */
  @Override
  public RouterCommand createLanguageScreen(Language language) {
    return new LanguageScreen(language);
  }
}
