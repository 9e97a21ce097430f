/*
 * Builds the quarantine screen for the fragment navigator; each call creates a new
 * QuarantineFragment with no arguments.
 */
package com.zenberel.delivery.ui.profile.quarantine

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

/** The courier's quarantine: why, and the documents to read. */
class QuarantineScreen : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = QuarantineFragment()
}
