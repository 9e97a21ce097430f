/*
 * Commands for the screen of one composite registration step: its texts, its list of blocks, the
 * tutorial, the back button, and showing or hiding a single block by index. Each command keeps
 * only its latest call for a re-attached view, except the per-block commands below.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite

import com.zenberel.delivery.model.registration.form.structure.RegistrationItem
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEnd
import moxy.viewstate.strategy.alias.AddToEndSingle

/** A step of blocks (fields and texts) of the step-by-step form. */
@AddToEndSingle
interface RegistrationV2CompositeStepView : MvpView {
    fun setTitle(title: String)

    fun setSubtitle(subtitle: String)

    fun setContinueButtonText(text: String)

    fun setBlocks(blocks: List<RegistrationItem>)

    fun setTutorialVisible(visible: Boolean)

    fun setTutorialText(text: String)

    fun showBackButton()

    fun hideBackButton()

    /**
     * AddToEnd queues every call, so showBlock(1) followed by showBlock(3) both reach a
     * re-attached view. Under AddToEndSingle only the second would be kept.
     */
    @AddToEnd
    fun showBlock(index: Int)

    @AddToEnd
    fun hideBlock(index: Int)
}
