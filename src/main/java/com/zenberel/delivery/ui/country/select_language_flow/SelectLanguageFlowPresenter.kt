/*
 * On first attach, loads the server language list with a three-second timeout, falls back to the
 * provider's local list on any error, and shows a delayed progress indicator meanwhile. If only
 * one language comes back, it is applied at once with a locale change. Otherwise the flow replaces
 * its screen with a picker seeded with the current language. Picks and back presses are forwarded
 * to the registration coordinator.
 */
package com.zenberel.delivery.ui.country.select_language_flow

import com.github.terrakok.cicerone.Router
import io.reactivex.Single
import languageflow.LanguageFlowContract
import languageflow.RegistrationParamHolder
import ru.mibetec.base.model.country.Language
import ru.mibetec.base.ui.base.BaseMoxyFlowPresenter
import ru.mibetec.base.utils.DelayedProgressSingleTransformer
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.server_locale.ServerLocaleProvider
import java.util.concurrent.TimeUnit

internal class SelectLanguageFlowPresenter(
    innerRouter: Router,
    private val coordinator: RegistrationParamHolder,
    private val screenFactory: LanguageScreenFlow,
    private val serverLocaleProvider: ServerLocaleProvider
) : BaseMoxyFlowPresenter<SelectLanguageFlowView>(innerRouter), LanguageFlowContract {
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Turns any load error, including the timeout, into the provider's locally available
        // languages, so the stream completes with a list instead of failing.
        val fallbackLanguages = { it: Throwable -> serverLocaleProvider.getLanguages() }

        val apiCall: Single<List<Language>> = serverLocaleProvider.loadLanguages()
            .timeout(
                3,
                TimeUnit.SECONDS
            )
            .onErrorReturn (fallbackLanguages)

        apiCall
            .applySchedulers()
            .compose(
                DelayedProgressSingleTransformer(
                    { viewState.showProgress(true) },
                    { viewState.showProgress(false) }
                )
            )
            .subscribe { it ->
                if (it.size == 1) {
                    coordinator.selectLanguage(it[0], withChangeLocale = true)
                } else {
                    router.replaceScreen(screenFactory.createLanguageScreen(serverLocaleProvider.getCurrentLanguage()))
                }
            }
            .let { disposeOnDestroy(it) }
    }

    override fun onBackClicked() {
        coordinator.closeLanguageSelection()
    }

    override fun onLanguageSelected(language: Language) {
        coordinator.selectLanguage(language, withChangeLocale = false)
    }
}
