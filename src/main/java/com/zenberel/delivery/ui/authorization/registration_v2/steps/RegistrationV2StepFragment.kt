/*
 * Base class for step screens. Once the view exists, it tells its presenter, by the step index,
 * whether to show the back button, and then to attach block listeners. Screens must be created
 * with a "stepIndex" argument.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps

import android.os.Bundle
import android.view.View
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.ui.base.BaseMoxyPresenter

/** A screen of the step-by-step form, for the step at [stepIndex] (argument "stepIndex"). */
abstract class RegistrationV2StepFragment<P> : BaseMoxyFragment<P>() where P : BaseMoxyPresenter<*>, P : RegistrationV2Step {

    val stepIndex: Int
        get() = requireArguments().getInt("stepIndex")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Index 0 hides the back button; every other index shows it.
        if (stepIndex == 0) presenter.hideBackButton() else presenter.showBackButton()
        presenter.attachBlockListeners()
    }
}
