/*
 * Drives the flow's inner router. On first attach it makes the section screen the root, it pushes
 * an email confirmation screen when asked, and it exits when the flow closes. Through its three
 * listener interfaces, screens inside the flow can call back into it, and every screen comes from
 * screenFactoryContract.
 */
package com.zenberel.delivery.ui.profile.settings.editsections.flow

import com.zenberel.delivery.ui.profile.confirmemail.ConfirmEmailListener
import com.zenberel.delivery.ui.profile.settings.blocks.ProfileSettingsBlockListener
import com.zenberel.delivery.ui.profile.settings.editsections.EditableSection
import com.zenberel.delivery.ui.profile.settings.editsections.root.EditSectionsRootListener
import com.github.terrakok.cicerone.Router
import moxy.MvpView
import ru.mibetec.base.ui.base.BaseMoxyFlowPresenter

class EditSectionsFlowPresentRoot(
    private val screenFactoryContract: EditSectionsFlowScreenFactory,
    private val section: EditableSection,
    router: Router
) : BaseMoxyFlowPresenter<MvpView>(router),
    ConfirmEmailListener,
    EditSectionsRootListener,
    ProfileSettingsBlockListener {

    /**
     * onFirstViewAttach runs once per presenter, so recreating the view does not reset the
     * navigation stack.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // newRootScreen clears whatever chain the router holds and leaves the section screen as
        // the only entry.
        router.newRootScreen(screenFactoryContract.createSectionScreen(section))
    }

    override fun openConfirmEmail(email: String) {
        router.navigateTo(screenFactoryContract.createConfirmEmailScreen(email))
    }

    override fun closeFlow() {
        router.exit()
    }
}
