/*
 * Shows one boolean registration field as a toggle inside a tappable row, reading and writing the
 * value only through the presenter. The toggle is seeded once from presenter.value when the view
 * is created. After that every change, whether from tapping the toggle or the row around it, goes
 * to presenter.setValue.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bool

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import com.zenberel.delivery.databinding.RegistrationV2BoolFieldFragmentBinding
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.RegistrationV2CompositeBlockFragment
import moxy.MvpView
import moxy.ktx.moxyPresenter
import ru.mibetec.base.utils.viewBinding

class RegistrationV2BoolFieldFragment : RegistrationV2CompositeBlockFragment<RegistrationV2BoolFieldPresenter>(), MvpView {

  /**
   * Moxy keeps this presenter across view recreation, and presenterProvider from the base fragment
   * supplies the instance.
   */
  override val presenter: RegistrationV2BoolFieldPresenter by moxyPresenter {
    presenterProvider.get()
  }

  private val binding by viewBinding(RegistrationV2BoolFieldFragmentBinding::inflate)

  /**
   * The narrowed FrameLayout return type matches the root type of the generated binding.
   */
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): FrameLayout = binding.root

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // The toggle starts at the field's value, set before the listener so it is not written back.
    binding.toggle.isChecked = presenter.value
    binding.toggle.setOnCheckedChangeListener(::onCheckedChanged)
    // A row tap flips the toggle, which fires onCheckedChanged, so row taps reach the presenter by
    // the same path as direct taps.
    binding.wholeView.setOnClickListener(::onToggleClick)
  }

  /**
   * The unused button parameter keeps the signature of CompoundButton.OnCheckedChangeListener, so
   * the method can be passed by reference.
   */
  private fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
    presenter.setValue(checked)
  }

  private fun onToggleClick(view: View) {
    binding.toggle.toggle()
  }
}
