/*
 * Android screen for the taxi auto-assign setting. It shows texts, a toggle and an action button,
 * and forwards toggle changes and button presses to TaxiAutoAssignPresenter. The presenter drives
 * the screen back through the TaxiAutoAssignView methods. The presenter is obtained through Moxy
 * and the layout through view binding, so all widget access goes through binding.
 */
package com.zenberel.delivery.ui.taxi.autoassign

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import com.zenberel.delivery.databinding.TaxiAutoAssignFragmentBinding
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.ui.snackbar.SnackbarHelper
import ru.mibetec.base.ui.snackbar.SnackbarPlus
import ru.mibetec.base.utils.setVisibleOrInvisible
import ru.mibetec.base.utils.viewBinding

/**
 * Taxi: Автоназначение.
 */
class TaxiAutoAssignFragment : BaseMoxyFragment<TaxiAutoAssignPresenter>(), TaxiAutoAssignView {

    private val binding: TaxiAutoAssignFragmentBinding by viewBinding(
        TaxiAutoAssignFragmentBinding::inflate
    )

    override val presenter: TaxiAutoAssignPresenter by moxyPresenter {
        presenterProvider.get()
    }

    // region TaxiAutoAssignView
    override fun setButtonEnabled(isEnabled: Boolean) {
        // The flag is negated before it reaches setVisibleOrInvisible, and the presenter passes
        // its pending-request flag here, so the button's visibility is the opposite of whether a
        // save is running.
        binding.actionButton.setVisibleOrInvisible(!isEnabled)
    }

    override fun showContent(
        title: String,
        desc: CharSequence,
        label: String,
        button: String
    ) {
        binding.titleText.text = title
        binding.bodyText.text = desc
        binding.toggleTitleText.text = label
        binding.actionButton.text = button
    }

    override fun setToggleChecked(isChecked: Boolean) {
        // Detach the listener so the programmatic change is not reported back to the presenter
        with(binding.togglerView) {
            setOnCheckedChangeListener(null)
            setChecked(isChecked)
            // Reattaches the same listener so that later user taps still reach the presenter.
            setOnCheckedChangeListener(toggleListener)
        }
    }

    override fun showError(message: String) {
        SnackbarHelper.show(this, message, SnackbarPlus.Style.ERROR)
    }

    override fun showSuccess(message: String) {
        SnackbarHelper.show(this, message, SnackbarPlus.Style.SUCCESS)
    }
    // endregion

    // region Lifecycle
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            // Tapping anywhere on the row flips the switch, which then fires toggleListener just
            // like a direct tap on it.
            toggleRow.setOnClickListener { togglerView.toggle() }
            // toggleListener is a property initialised at construction, so it already exists here
            // even though it is declared further down.
            togglerView.setOnCheckedChangeListener(toggleListener)
            actionButton.setOnClickListener { presenter.onButtonPressed() }
        }
    }
    // endregion

    // region Listeners
    private val toggleListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        presenter.onToggleChanged(isChecked)
    }
    // endregion
}
