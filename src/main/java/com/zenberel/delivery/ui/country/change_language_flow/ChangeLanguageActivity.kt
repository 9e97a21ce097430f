/*
 * Hosts the language list for a signed-in courier and acts as its LanguageFlowContract. The list
 * is shown on a fresh start only. Back, or picking the language already in effect, just closes the
 * screen. A new language is saved and reported to analytics. Then the main screen starts and every
 * activity of this task closes, so the app comes up in the new language.
 */
package com.zenberel.delivery.ui.country.change_language_flow

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.di.BaseActivity
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.zenberel.delivery.ui.main.MainActivity
import javax.inject.Inject
import languageflow.LanguageFlowContract
import ru.mibetec.base.model.country.CountryProvider
import ru.mibetec.base.model.country.Language
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.properties.UserProperty

/**
 * The language change from the help menu: the list of the country's languages, the one in effect
 * marked. A chosen language is saved and the app starts anew in it; back closes the list unchanged.
 */
class ChangeLanguageActivity : BaseActivity(), LanguageFlowContract {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ChangeLanguageActivity::class.java))
        }
    }

    @Inject
    lateinit var countryProvider: CountryProvider

    @Inject
    lateinit var navigator: ChangeLanguageNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation, the fragment manager restores the list itself.
        if (savedInstanceState == null) {
            // The navigator must return a FragmentScreen, since the cast fails on any other
            // Screen.
            val screen = navigator.createLanguageScreen(countryProvider.language) as FragmentScreen
            showFragment(screen.createFragment(supportFragmentManager.fragmentFactory))
        }
    }

    override fun onBackClicked() {
        finish()
    }

    override fun onLanguageSelected(language: Language) {
        // The same language changes nothing, so no save and no restart.
        if (language == countryProvider.language) {
            finish()
            return
        }
        countryProvider.setSelectedLanguage(language)
        Analytics.setUserProperty(UserProperty.LanguageProperty(language))
        // MainActivity starts first, then finishAffinity closes this activity and all those below
        // it in the task.
        MainActivity.start(this)
        finishAffinity()
    }
}
