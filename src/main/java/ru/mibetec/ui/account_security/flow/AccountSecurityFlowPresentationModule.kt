/*
 * Wires the presenter from the fragment's surroundings. The router comes from the parent
 * AuthorizationFlowFragment's inner navigation, the callbacks from the nearest
 * AuthorizationCallbacks coordinator, and the strings from the fragment's context.
 */
package ru.mibetec.ui.account_security.flow

import com.zenberel.delivery.ui.authorization.AuthorizationCallbacks
import com.zenberel.delivery.ui.authorization.AuthorizationFlowFragment
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.model.account_security.AccountSecurityRepository

/** Builds the flow's presenter: it moves on the sign-in flow's router and reports to its host. */
class AccountSecurityFlowPresentationModule : BaseDiModule() {
    /**
     * Must run while the fragment is attached under an AuthorizationFlowFragment.
     * requireParentFragment throws without a parent, the cast throws ClassCastException for any
     * other parent, and requireContext throws when the fragment is detached.
     */
    fun providePresenter(
        fragment: AccountSecurityFlowFragment,
        navigator: AccountSecurityFlowNavigator,
        accountSecurity: AccountSecurityRepository,
        flow: AccountSecurityFlow,
    ) = AccountSecurityFlowPresenter(
        (fragment.requireParentFragment() as AuthorizationFlowFragment).innerNavigation.router,
        navigator,
        accountSecurity,
        flow,
        fragment.findCoordinator<AuthorizationCallbacks>(),
        StringResources(fragment.requireContext()),
    )
}
