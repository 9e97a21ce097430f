/*
 * Lets the user type a phone number and hands it back to the fragment that opened this one. The
 * starting number is stored in the arguments bundle under "args.number" by newInstance and read
 * back through PhoneNumberArgument. The phone formatter is attached to the text field, and its
 * listener enables the confirm button only while the normalized input is valid. Confirming
 * normalizes the text, wraps it as a Direct number, passes it to the target fragment's
 * PhoneChangedListener and pops the back stack.
 */
package com.zenberel.delivery.ui.checkin.delayed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.FragmentCheckInDelayedEditPhoneBinding
import javax.inject.Inject
import app.resources.ResourceIds
import ru.mibetec.base.formatter.phone.local.PhoneFormatListener
import ru.mibetec.base.formatter.phone.local.PhoneFormatUtils
import ru.mibetec.base.formatter.phone.local.attachTo
import ru.mibetec.base.model.phone.PhoneNumber
import ru.mibetec.base.ui.base.BaseFragment
import ru.mibetec.base.utils.hideKeyboard
import ru.mibetec.base.utils.viewBinding

class EditPhoneFragment : BaseFragment() {
    companion object {
        private fun createArguments(number: PhoneNumber?) = Bundle().apply {
            putSerializable("args.number", number)
        }

        fun newInstance(number: PhoneNumber?): EditPhoneFragment {
            return EditPhoneFragment().apply {
                arguments = createArguments(number)
            }
        }
    }

    private val binding by viewBinding(FragmentCheckInDelayedEditPhoneBinding::inflate)
    /**
     * Backed by the fragment arguments rather than a field, so the value lives in the arguments
     * bundle.
     */
    private var number: PhoneNumber? by PhoneNumberArgument("args.number")

    @Inject
    lateinit var phoneFormatUtils: PhoneFormatUtils

    private val phoneChangeWatcher = object : PhoneFormatListener {
        override fun onPhoneChanged(complete: Boolean, normalized: String, formatted: String) {
            // Validity is judged on the normalized digits, not the formatted text shown to the
            // user.
            binding.confirmButton.isEnabled = phoneFormatUtils.isValid(normalized)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onStop() {
        super.onStop()

        // Hides the soft keyboard whenever the screen stops, including after confirm pops the back
        // stack.
        view?.hideKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbar.setTitle(ResourceIds.EDIT_PHONE_TITLE)
        phoneFormatUtils.attachTo(binding.phoneEditText, listener = phoneChangeWatcher)
        binding.phoneEditText.setText(number?.raw)
        binding.confirmButton.setOnClickListener(::onConfirmClicked)
    }

    private fun onConfirmClicked(view: View?) {
        val normalized = phoneFormatUtils.normalize(binding.phoneEditText.text.toString())
        // The !! depends on confirm being enabled only for input that isValid accepts; a null from
        // normalize would throw NullPointerException here.
        val phoneNumber = PhoneNumber.Direct(normalized!!)
        (targetFragment as PhoneChangedListener).onPhoneNumberEntered(phoneNumber)
        parentFragmentManager.popBackStack()
    }
}
