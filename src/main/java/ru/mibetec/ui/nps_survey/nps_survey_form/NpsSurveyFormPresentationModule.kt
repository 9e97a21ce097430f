/*
 * Builds the form's presenter and wires it to the flow presenter found from the fragment and to
 * the hint in the fragment's arguments. The fragment therefore needs those arguments before this
 * runs.
 */
package ru.mibetec.ui.nps_survey.nps_survey_form

import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.model.nps_survey.NpsSurveyProvider
import ru.mibetec.ui.nps_survey.flow.NpsSurveyFlowPresenter

class NpsSurveyFormPresentationModule {
    /** The form reports to the survey's flow it is shown in. */
    fun createPresenter(fragment: NpsSurveyFormFragment, provider: NpsSurveyProvider, stringResources: StringResources) =
        NpsSurveyFormPresenter(fragment.findCoordinator<NpsSurveyFlowPresenter>(), provider, stringResources, fragment.hint)
}
