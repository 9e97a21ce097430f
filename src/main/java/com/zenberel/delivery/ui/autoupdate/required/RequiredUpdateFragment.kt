/*
 * Renders the mandatory update screen as a passive view. The presenter pushes in the title,
 * message and button text, and the button's click goes back to the presenter, which then calls
 * openStore here. Apart from the view binding, the fragment holds no state.
 */
package com.zenberel.delivery.ui.autoupdate.required

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.RequiredUpdateFragmentBinding
import ru.mibetec.base.ui.base.BaseMvpFragment
import ru.mibetec.base.utils.StoreOpener
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.analytics.screens.Screens

class RequiredUpdateFragment : BaseMvpFragment<RequiredUpdateView, RequiredUpdatePresenter>(),
	RequiredUpdateView {

	companion object {

		fun create() = RequiredUpdateFragment()
	}

	private val binding by viewBinding(
		inflate = RequiredUpdateFragmentBinding::inflate
	)

	/**
	 * Gives the base fragment its analytics screen, which is the same Screens.requiredUpdate value
	 * that the activity tracks on resume.
	 */
	override val screen: Screen
		get() = Screens.requiredUpdate

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// The binding supplies the root view, so inflater, container and savedInstanceState are
		// not used here.
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		binding.updateButton.setOnClickListener {
			presenter.onUpdateClicked()
		}
	}

	override fun setButtonTitle(buttonTitle: String) {
		binding.updateButton.text = buttonTitle
	}

	override fun showTitleAndMessage(title: String, message: String) {
		binding.titleText.text = title
		binding.messageText.text = message
	}

	/**
	 * Opens the store listing for this app's own package name.
	 */
	override fun openStore() {
		StoreOpener.open(requireContext(), requireContext().packageName)
	}
}
