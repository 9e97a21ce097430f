/*
 * Supplies the help screen that the selfie screens open, without them naming it.
 */
package com.zenberel.delivery.ui.profile.selfie.store

import com.github.terrakok.cicerone.Screen

/** Where the profile's selfie screens send the courier for help (navigation/ProfileHelpScreenFactory). */
interface ProfileHelpFlow {
    fun createHelpScreen(): Screen
}
