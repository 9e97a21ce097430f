/*
 * Describes the screen that opens the NPS survey form, passing the given hint into the new
 * fragment.
 */
package ru.mibetec.ui.nps_survey.nps_survey_form

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

class NpsSurveyFormScreen(
    private val hint: String
) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): NpsSurveyFormFragment =
        NpsSurveyFormFragment.newInstance(hint)
}
