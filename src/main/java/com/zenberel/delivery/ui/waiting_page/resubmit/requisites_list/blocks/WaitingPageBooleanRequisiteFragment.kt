/*
 * Shows one boolean requisite as a titled switch and keeps it in two-way sync with the shared
 * requisitesList. When the user toggles the switch, a BooleanRequisiteChange is sent through
 * updateValue. Each list emitted by observeValue sets the switch back from the matching entry.
 */
package com.zenberel.delivery.ui.waiting_page.resubmit.requisites_list.blocks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import changes.BooleanRequisiteChange
import com.zenberel.delivery.databinding.WaitingPageBooleanRequisiteFragmentBinding
import com.zenberel.delivery.model.user.requisites.structure.BooleanRequisite
import schedulers.RxSchedulers
import ru.mibetec.base.utils.setTextFromResource
import ru.mibetec.base.utils.viewBinding

class WaitingPageBooleanRequisiteFragment : WaitingPageRequisiteFragment<BooleanRequisite>() {
    private val binding by viewBinding(WaitingPageBooleanRequisiteFragmentBinding::inflate)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // Keep the switch in sync with the current requisite values
        addDisposable(
            requisitesList.observeValue().observeOn(RxSchedulers.mainThread()).subscribe {
                // Entries are matched by requisite key. If there is no entry with this key, or its
                // isUploaded is null, the switch falls back to unchecked.
                binding.requisiteSwitch.isChecked = it.firstOrNull { r -> r.requisite.key == requisite.key }?.isUploaded
                    ?: false
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Excludes this view tree from state saving and restoring driven by the parent, so the
        // framework does not restore the switch's checked state on its own.
        view.isSaveFromParentEnabled = false

        binding.requisiteSwitch.tag = requisite.key

        binding.requisiteSwitch.setOnCheckedChangeListener { _, isChecked ->
            requisitesList.updateValue(BooleanRequisiteChange(requisite, isChecked))
        }

        binding.requisiteSwitch.setTextFromResource(requisite.title)
    }
}
