/*
 * Builds the flow presenter from its fragment, passing the fragment's section argument and the
 * router of its inner navigation, so the presenter navigates inside the flow.
 */
package com.zenberel.delivery.ui.profile.settings.editsections.flow

import ru.mibetec.base.di.BaseDiModule

class EditSectionsFlowPresenterFactory : BaseDiModule() {

    fun createPresenter(
        screenFactoryContract: EditSectionsFlowScreenFactory,
        fragment: EditSectionsFlowFragment,
    ): EditSectionsFlowPresentRoot {
        return EditSectionsFlowPresentRoot(
            screenFactoryContract,
            fragment.section,
            fragment.innerNavigation.router
        )
    }
}
