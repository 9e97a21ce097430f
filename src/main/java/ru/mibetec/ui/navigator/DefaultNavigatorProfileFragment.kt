/*
 * Shows the user's default navigator setting and lets them pick, change or clear it, keeping the
 * choice in the injected NavigatorProvider. onViewCreated wires the change button and both toggle
 * controls, then calls updateUi, which reads the provider's selected navigator and shows either
 * the select prompt or the navigator's icon, name and change button. Picking goes through a dialog
 * from ShowOnMapDialog whose listener stores the chosen navigator and redraws. The provider holds
 * the only state, and the views are redrawn from it after each change.
 */
package ru.mibetec.ui.navigator

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import javax.inject.Inject
import navigation.NavigatorProvider
import navigators.Navigator
import ru.mibetec.base.ui.base.BaseFragment
import ru.mibetec.base.utils.viewBinding
import com.zenberel.delivery.databinding.DefaultNavigatorProfileFragmentBinding

class DefaultNavigatorProfileFragment : BaseFragment() {

    @Inject lateinit var navigatorProvider: NavigatorProvider

    private val binding by viewBinding(DefaultNavigatorProfileFragmentBinding::inflate)

    /**
     * The layout comes from the viewBinding delegate, so the passed inflater and container are not
     * used.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.changeNavigatorButton.setOnClickListener { showNavigatorSelection() }

        // The text button and the switch share one listener, so both act as the same on/off
        // control.
        binding.selectNavigatorButton.setOnClickListener(toggleClickListener)
        binding.navigatorSwitch.setOnClickListener(toggleClickListener)

        updateUi()
    }

    private fun showNavigatorSelection() {
        // Requires the fragment's context to be a FragmentActivity; the cast fails otherwise.
        ShowOnMapDialog.showNavigatorDialog(context as FragmentActivity, true, false, object : SelectNavigatorFragment.NavigatorSelectListener {
            override fun onNavigatorSelected(navigator: Navigator) {
                // Store first, then redraw, so updateUi sees the new navigator and turns the
                // switch on.
                navigatorProvider.setSelectedNavigator(navigator)
                updateUi()
            }
        })
    }

    // Switching on asks the user to pick a navigator; switching off clears the choice.
    private val toggleClickListener = View.OnClickListener {
        // Decides from the stored selection rather than the switch state, because a click has
        // already flipped the switch by the time this runs.
        if (navigatorProvider.getSelectedNavigator() == null) {

            // Forces the switch back off until a navigator is actually chosen; if the dialog
            // closes without a choice, it stays off.
            binding.navigatorSwitch.isChecked = false
            showNavigatorSelection()

        } else {
            // Turning off clears both the selection and the enabled flag.
            navigatorProvider.setSelectedNavigator(null)
            navigatorProvider.setNavigatorEnabled(false)
            updateUi()
        }
    }

    /**
     * With no selected navigator the switch is unchecked and only the select button shows;
     * otherwise the switch is checked and the icon, name and change button show instead.
     */
    fun updateUi() {
        val selectedNavigator = navigatorProvider.getSelectedNavigator()

        if (selectedNavigator == null) {

            binding.navigatorSwitch.isChecked = false
            binding.selectNavigatorButton.visibility = View.VISIBLE
            binding.navigatorIconImageView.visibility = View.GONE
            binding.navigatorNameTextView.visibility = View.GONE
            binding.changeNavigatorButton.visibility = View.GONE

        } else {

            binding.navigatorSwitch.isChecked = true
            binding.selectNavigatorButton.visibility = View.GONE
            binding.navigatorIconImageView.visibility = View.VISIBLE
            binding.navigatorNameTextView.visibility = View.VISIBLE
            binding.changeNavigatorButton.visibility = View.VISIBLE
            binding.navigatorIconImageView.setImageResource(selectedNavigator.iconRes)
            binding.navigatorNameTextView.text = selectedNavigator.name

        }
    }
}
