/*
 * Navigation screen for the resubmission flow. When opened, it builds the fragment in which the
 * courier fills in the given requisite again.
 */
package bj

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.zenberel.delivery.model.user.requisites.structure.Requisite
import com.zenberel.delivery.ui.waiting_page.resubmit.requisites_list.blocks.WaitingPageRequisiteFragment

/** The block in which the courier gives [requisite] again. */
class RequisiteScreen(private val requisite: Requisite) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = WaitingPageRequisiteFragment.create(requisite)
}
