/*
 * Supplies an NpsSurveyProvider by reading a NetworkClientBuilder from the injected provider on
 * each get() and passing it to the module's provideNpsSurveyProvider. The constructor and create
 * only store the two references.
 */
package ru.mibetec.model.nps_survey;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import ru.mibetec.base.model.network.NetworkClientBuilder;

public final class NpsSurveyProviderFactory implements Factory {
    private final NpsSurveyModule module;

    private final Provider networkProvider;

    public NpsSurveyProviderFactory(
            NpsSurveyModule module, 
            Provider networkProvider) {
        this.module = module;
        this.networkProvider = networkProvider;
    }

    @Override
    public NpsSurveyProvider get() {
        return proxyProvideNpsSurveyProvider(module, (NetworkClientBuilder) networkProvider.get());
    }

    public static NpsSurveyProviderFactory create(NpsSurveyModule module, Provider networkProvider) {
        return new NpsSurveyProviderFactory(module, networkProvider);
    }

    /**
     * checkNotNullFromProvides throws NullPointerException if the module returns null.
     */
    public static NpsSurveyProvider proxyProvideNpsSurveyProvider(NpsSurveyModule instance, NetworkClientBuilder network) {
        return Preconditions.checkNotNullFromProvides(instance.provideNpsSurveyProvider(network));
    }
}
