/*
 * Turns the view model's effects into navigation inside this fragment's own container.
 */
package ru.mibetec.ui.announcement.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import announcements.AnnouncementFlowScreenFactory
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.FragmentFlowBinding
import ru.mibetec.base.ui.base.BaseMvvmFlowFragment
import ru.mibetec.base.ui.trivial.TrivialBottomPanelFlowFragment
import ru.mibetec.base.utils.viewBinding

/**
 * The announcements' flow: its view model picks the announcement, this fragment opens its screen,
 * its link, and closes the flow (with the panel it is shown in) after the last.
 */
class AnnouncementFlowFragment : BaseMvvmFlowFragment<AnnouncementFlowViewModel, AnnouncementFlowViewModel.Effect>() {

    /**
     * Must be set before the first effect arrives, since reading it while unset throws.
     */
    lateinit var screenFactory: AnnouncementFlowScreenFactory

    private val binding by viewBinding(FragmentFlowBinding::inflate)

    override val containerId: Int = R.id.routerContainer

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun handleEffect(eff: AnnouncementFlowViewModel.Effect) {
        when (eff) {
            // Each announcement becomes the new root, so back does not return to the one before
            // it.
            AnnouncementFlowViewModel.Effect.ShowAnnouncement -> innerNavigation.router.newRootScreen(screenFactory.announcementDetailsScreen())
            is AnnouncementFlowViewModel.Effect.OpenLink -> innerNavigation.router.navigateTo(screenFactory.linkScreen(eff.url))
            // Inside a bottom-panel flow the whole panel closes. Anywhere else, the parent
            // fragment manager's back stack is popped.
            AnnouncementFlowViewModel.Effect.Close -> (parentFragment as? TrivialBottomPanelFlowFragment)?.close()
                ?: parentFragmentManager.popBackStack()
        }
    }
}
