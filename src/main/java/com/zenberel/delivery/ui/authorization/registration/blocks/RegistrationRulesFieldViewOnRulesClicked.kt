/*
 * An object callback that does nothing when invoked.
 */
package com.zenberel.delivery.ui.authorization.registration.blocks

object RegistrationRulesFieldViewOnRulesClicked : () -> Unit {
    override fun invoke() {
    }
}
