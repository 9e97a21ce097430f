/*
 * Base of the blocks that re-enter one rejected requisite. The requisite travels as a Serializable
 * fragment argument and is read back on every access. create picks the concrete block from the
 * requisite's runtime kind.
 */
package com.zenberel.delivery.ui.waiting_page.resubmit.requisites_list.blocks

import androidx.core.os.bundleOf
import com.zenberel.delivery.model.user.requisites.structure.BooleanRequisite
import com.zenberel.delivery.model.user.requisites.structure.FileRequisite
import com.zenberel.delivery.model.user.requisites.structure.Requisite
import ru.mibetec.base.ui.base.BaseFragment
import waitingpage.RequisitesList

/**
 * The block in which the courier gives [requisite] again; what is given goes to [requisitesList],
 * the waiting page's list of requisites to send.
 */
abstract class WaitingPageRequisiteFragment<T : Requisite> : BaseFragment() {

    /**
     * Nothing here assigns it. Reading it before someone else does throws
     * UninitializedPropertyAccessException.
     */
    lateinit var requisitesList: RequisitesList

    /**
     * T is erased, so the cast never fails here, only where T's own members are used.
     * requireArguments throws IllegalStateException when the block has no arguments.
     */
    @Suppress("UNCHECKED_CAST")
    val requisite: T
        get() = requireArguments().getSerializable(ARG_REQUISITE) as T

    /**
     * create throws IllegalStateException for a requisite that is neither a file nor a boolean
     * one. The argument is attached after the kind is chosen, so both blocks read it through
     * ARG_REQUISITE the same way.
     */
    companion object {
        private const val ARG_REQUISITE = "requisite"

        /** The block of [requisite]'s kind: a file to pick or a switch. */
        fun create(requisite: Requisite): WaitingPageRequisiteFragment<*> = when (requisite) {
            is FileRequisite -> WaitingPageFileRequisiteFragment()
            is BooleanRequisite -> WaitingPageBooleanRequisiteFragment()
            else -> error("No block for requisite ${requisite.key}")
        }.apply { arguments = bundleOf(ARG_REQUISITE to requisite) }
    }
}
