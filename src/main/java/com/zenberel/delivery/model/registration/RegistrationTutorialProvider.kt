/*
 * Keeps a per-step flag in SharedPreferences; the tutorial is offered until markTutorialShown sets
 * the flag for that step.
 */
package com.zenberel.delivery.model.registration

import android.content.SharedPreferences
import androidx.core.content.edit

/** Whether the step-by-step form still offers its video tutorial on a step: until the courier has watched it there. */
class RegistrationTutorialProvider(private val preferences: SharedPreferences) {

    /**
     * A missing key reads as false, so a step that has never been marked returns true.
     */
    fun shouldShowTutorial(stepIndex: Int): Boolean = !preferences.getBoolean(key(stepIndex), false)

    fun markTutorialShown(stepIndex: Int) = preferences.edit { putBoolean(key(stepIndex), true) }

    /**
     * One key per step index: step 2 uses "tutorial_shown_2".
     */
    private fun key(stepIndex: Int) = "tutorial_shown_$stepIndex"
}
