/*
 * Hosts the language flow's router container and a progress bar, and passes the flow's outcome up
 * to its hosts. The presenter's screens call registrationParamHolder. A chosen language is
 * compared with the selected country's default and sent to the nearest LanguageCallbacks, and
 * closing asks the parent flow presenter to go back. Both lookups run at call time, so they work
 * after the fragment is recreated.
 */
package com.zenberel.delivery.ui.country.select_language_flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.SelectLanguageFlowFragmentBinding
import javax.inject.Inject
import languageflow.RegistrationParamHolder
import locale.LanguageCallbacks
import moxy.ktx.moxyPresenter
import ru.mibetec.base.model.country.CountryProvider
import ru.mibetec.base.model.country.Language
import ru.mibetec.base.ui.base.BaseMoxyFlowFragment
import ru.mibetec.base.ui.base.BaseMoxyFlowPresenter
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.base.utils.viewBinding

/**
 * The language selection before sign-in: a flow whose one screen is the list of languages. What
 * the flow decides goes to the flow hosting it, as [LanguageCallbacks].
 */
internal class SelectLanguageFlowFragment : BaseMoxyFlowFragment<SelectLanguageFlowPresenter>(), SelectLanguageFlowView {

    companion object {
        fun newInstance(): Fragment = SelectLanguageFlowFragment()
    }

    @Inject
    lateinit var countryProvider: CountryProvider

    private val binding by viewBinding(SelectLanguageFlowFragmentBinding::inflate)

    /**
     * Moxy runs this factory only when it keeps no presenter for this fragment.
     */
    override val presenter: SelectLanguageFlowPresenter by moxyPresenter { presenterProvider.get() }

    override val containerId: Int = R.id.languageFlowContainer

    /**
     * The presenter's coordinator: hands the language on to the hosting flow, marked as default
     * when it is the selected country's default language; closing is the hosting flow's back.
     * The hosting flow saves the language and starts anew in it, so the locale follows in both
     * cases of withChangeLocale.
     */
    val registrationParamHolder: RegistrationParamHolder = object : RegistrationParamHolder {
        override fun selectLanguage(language: Language, withChangeLocale: Boolean) {
            // For example, picking the same Language value that the selected country lists as
            // defaultLanguage gives isDefault = true, and any other language gives false.
            val isDefault = language == countryProvider.selectedCountry().defaultLanguage
            findCoordinator<LanguageCallbacks>().onLanguageSelected(language, isDefault)
        }

        override fun closeLanguageSelection() {
            // The nearest BaseMoxyFlowPresenter found above this fragment handles the back step.
            findCoordinator<BaseMoxyFlowPresenter<*>>().onBackPressed()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root

    override fun showProgress(show: Boolean) {
        // GONE rather than INVISIBLE, so the hidden bar takes no space in the layout.
        binding.languageFlowProgress.visibility = if (show) View.VISIBLE else View.GONE
    }
}
