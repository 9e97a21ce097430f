package com.zenberel.delivery.navigation;

import com.zenberel.delivery.ui.country.language.LanguageScreen;
import com.zenberel.delivery.ui.country.select_language_flow.LanguageScreenFlow;

import com.github.terrakok.cicerone.Screen;
import ru.mibetec.base.model.country.Language;

public final class LanguageScreenFactory implements LanguageScreenFlow {
  /**
   * Declared as Screen, so callers see only the command type and not LanguageScreen.
   */
  @Override
  public Screen createLanguageScreen(Language language) {
    return new LanguageScreen(language);
  }
}
