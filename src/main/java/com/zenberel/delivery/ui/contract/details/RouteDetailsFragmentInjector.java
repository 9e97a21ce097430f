package com.zenberel.delivery.ui.contract.details;

public abstract class RouteDetailsFragmentInjector {
    /**
     * Assigns the given builder to the fragment's presenterProvider field without any null check.
     */
    public static void injectPresenter(RouteDetailsFragment instance, ContractDetailsItemsBuilder presenter) {
        instance.presenterProvider = presenter;
    }
}
