/*
 * Supplies the screens the unauthorized flow moves between: the restore-session start, country
 * selection, login and language selection. Every method returns a new object and the class keeps
 * no fields, so repeated calls never share screen state.
 */
package com.zenberel.delivery.navigation;

import com.zenberel.delivery.ui.authorization.AuthorizationFlowScreen;
import com.zenberel.delivery.ui.country.select_country_flow.SelectCountryScreen;
import com.zenberel.delivery.ui.country.select_language_flow.SelectLanguageFlowScreenFactory;
import com.zenberel.delivery.ui.restore_session.RestoreSessionFragmentFactory;
import com.zenberel.delivery.ui.unauthorized.UnauthorizedFlow;

/** Фабрика соответствующих экранов handler'а неавторизированных сценариев. */
public final class UnauthorizedScreenFactory implements UnauthorizedFlow {

  @Override
  public RestoreSessionFragmentFactory startScreen(boolean isGlobalApp) {
    return new RestoreSessionFragmentFactory();
  }

  @Override
  public SelectCountryScreen countrySelectionScreen() {
    return new SelectCountryScreen();
  }

  /**
   * The login opened in place of the restore-session start, not as a new user's flow.
   */
  @Override
  public AuthorizationFlowScreen loginScreen() {
    return new AuthorizationFlowScreen(false);
  }

  @Override
  public SelectLanguageFlowScreenFactory languageSelectionScreen() {
    return new SelectLanguageFlowScreenFactory();
  }
}
