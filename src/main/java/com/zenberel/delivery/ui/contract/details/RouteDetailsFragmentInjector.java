package com.zenberel.delivery.ui.contract.details;

public abstract class RouteDetailsFragmentInjector {
    /**
     * Assigns the given presenter provider to the fragment's presenterProvider field without any null check.
     */
    public static void injectPresenter(RouteDetailsFragment instance, javax.inject.Provider<RouteDetailsPresenter> presenter) {
        instance.presenterProvider = presenter;
    }
}
