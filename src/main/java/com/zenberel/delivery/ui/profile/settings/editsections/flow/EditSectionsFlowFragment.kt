/*
 * Hosts the nested navigation of the section-editing flow. It inflates a layout with a flow
 * container and keeps the section in its arguments. Screen logic is left to a Moxy presenter taken
 * from presenterProvider. newInstance stores the section under "args.section", and the section
 * property reads it back through ArgumentDelegate with the same key, so both strings must stay in
 * sync. The presenter factory reads section, which is why it is internal and not private.
 */
package com.zenberel.delivery.ui.profile.settings.editsections.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import resources.ViewIds
import com.zenberel.delivery.databinding.FragmentFlowBinding
import com.zenberel.delivery.ui.profile.settings.editsections.EditableSection
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import moxy.MvpView
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFlowFragment
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.base.utils.withArgument

class EditSectionsFlowFragment : BaseMoxyFlowFragment<EditSectionsFlowPresentRoot>(), MvpView {

    private val binding: FragmentFlowBinding by viewBinding(FragmentFlowBinding::inflate)

    /**
     * Nothing is cached: every read goes back to the arguments bundle, so a value set through the
     * delegate is seen at once.
     */
    internal val section: EditableSection by ArgumentDelegate("args.section")

    /**
     * moxyPresenter calls presenterProvider only when Moxy has no presenter kept for this view, so
     * the presenter survives configuration changes.
     */
    override val presenter: EditSectionsFlowPresentRoot by moxyPresenter { presenterProvider.get() }

    override val containerId get() = ViewIds.flow_container

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    companion object FlowFragmentFactory {
        fun newInstance(section: EditableSection) = EditSectionsFlowFragment().withArgument(
            "args.section",
            section
        )
    }

    // Reads and writes the section in the fragment's arguments under the given key
    class ArgumentDelegate(private val key: String) : ReadWriteProperty<Fragment, EditableSection> {

        /**
         * This is a plain cast, so a missing key or a value of another type throws instead of
         * returning null, and requireArguments throws if the fragment has no arguments.
         */
        override fun getValue(thisRef: Fragment, property: KProperty<*>): EditableSection =
            thisRef.requireArguments().getSerializable(key) as EditableSection

        override fun setValue(thisRef: Fragment, property: KProperty<*>, value: EditableSection) {
            // This writes into the existing arguments bundle and does not create one, so arguments
            // must already be set, as newInstance does.
            thisRef.requireArguments().putSerializable(key, value)
        }
    }
}
