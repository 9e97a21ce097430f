package ru.mibetec.ui.nps_survey.flow

import com.github.terrakok.cicerone.Screen

/** The screens the NPS survey opens outside itself (navigation/NpsSurveyScreenFactory). */
interface NpsSurveyFlow {
    /** The system's share sheet with [messageToShare]. */
    fun shareTextScreen(messageToShare: String): Screen
}
