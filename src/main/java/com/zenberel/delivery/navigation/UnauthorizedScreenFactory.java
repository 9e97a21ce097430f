package com.zenberel.delivery.navigation;

import com.zenberel.delivery.ui.authorization.AuthorizationFlowScreen;
import com.zenberel.delivery.ui.country.select_country_flow.SelectCountryScreen;
import com.zenberel.delivery.ui.country.select_language_flow.SelectLanguageFlowScreenFactory;
import com.zenberel.delivery.ui.restore_session.RestoreSessionFragmentFactory;
import com.zenberel.delivery.ui.unauthorized.UnauthorizedFlow;

/** Фабрика соответствующих экранов handler'а неавторизированных сценариев. */
public final class UnauthorizedScreenFactory implements UnauthorizedFlow {

  /**
   * Each call builds a new screen object; nothing is cached or shared between calls.
   */
  @Override
  public RestoreSessionFragmentFactory createRestoreSessionScreen() {
    return new RestoreSessionFragmentFactory();
  }

  @Override
  public SelectCountryScreen createSelectCountryScreen() {
    return new SelectCountryScreen();
  }

  /**
   * openedAsSeparateFlow is passed through unchanged, and this factory adds no logic of its own.
   */
  @Override
  public AuthorizationFlowScreen createAuthorizationScreen(boolean openedAsSeparateFlow) {
    return new AuthorizationFlowScreen(openedAsSeparateFlow);
  }

  @Override
  public SelectLanguageFlowScreenFactory createSelectLanguageScreen() {
    return new SelectLanguageFlowScreenFactory();
  }
}
