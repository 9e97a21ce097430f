package com.zenberel.delivery.ui.top_up.parameters

import abtesting.AbTestingProvider
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import dagger.Provides
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.logging.Log
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.ui.base.BaseMoxyDialogFlowFragment
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.ui.base.BaseMvvmFragment
import ru.mibetec.base.ui.base.BaseTeaFragment
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider

internal class TopUpParametersPresentationModule : BaseDiModule() {

    /**
     * The presenter needs a TopUpCoordinator taken from the nearest ancestor fragment that provides
     * one.
     */
    @Provides
    fun topUpParametersPresenter(
        fragment: TopUpParametersFragment,
        abTestingProvider: AbTestingProvider,
        appConfigProvider: AppConfigProvider,
        currencyFormatUtils: CurrencyFormatUtils,
        strings: StringResources,
        courierProvider: CourierProvider,
        profileSettingsProvider: ProfileSettingsProvider,
    ): TopUpParametersPresenter {
        val source = fragment.source
        var s = fragment.parentFragment
        var coordinator: TopUpCoordinator? = null

        // Logs the direct parent's class name, or "undefined" when the fragment has no parent.
        Log.d("FindCoordinator") { s?.javaClass?.name ?: "undefined" }

        // Walk up the parent fragments until one provides the coordinator
        while (s != null) {
            // Moxy fragments expose the coordinator through their presenter, and the other base
            // types through provideCoordinator. A level without a TopUpCoordinator, or of any other
            // type, is skipped and the walk goes on upward.
            when (s) {
                is BaseMoxyFragment<*> -> {
                    val presenter = s.presenter
                    if (presenter is TopUpCoordinator) {
                        coordinator = presenter
                        break
                    }
                }
                is BaseMoxyDialogFlowFragment<*> -> {
                    val provided = s.provideCoordinator()
                    if (provided is TopUpCoordinator) {
                        coordinator = provided
                        break
                    }
                }
                is BaseTeaFragment<*> -> {
                    val provided = s.provideCoordinator()
                    if (provided is TopUpCoordinator) {
                        coordinator = provided
                        break
                    }
                }
                is BaseMvvmFragment<*, *> -> {
                    val provided = s.provideCoordinator()
                    if (provided is TopUpCoordinator) {
                        coordinator = provided
                        break
                    }
                }
            }

            s = s.parentFragment
        }

        // Throws IllegalStateException when no ancestor supplies a TopUpCoordinator, for example
        // when the fragment has no parent fragment.
        checkNotNull(coordinator) { "Fragment ${fragment::class.java.simpleName} has no parent coordinator" }
        return TopUpParametersPresenter(
            abTestingProvider,
            appConfigProvider,
            courierProvider,
            currencyFormatUtils,
            profileSettingsProvider,
            source,
            coordinator,
            strings,
        )
    }
}
