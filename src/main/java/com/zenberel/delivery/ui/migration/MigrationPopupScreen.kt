/*
 * Wraps a MigrationPopup in a navigation Screen; the private constructor leaves the companion's
 * create as the only way to build one.
 */
package com.zenberel.delivery.ui.migration

import com.github.terrakok.cicerone.Screen
import com.zenberel.delivery.model.migration.local.MigrationPopup

/** The screen of a [MigrationPopup]; no code says what it shows, and nothing opens it. */
class MigrationPopupScreen private constructor(val migrationPopup: MigrationPopup) : Screen {
    companion object {
        fun create(migrationPopup: MigrationPopup): Screen = MigrationPopupScreen(migrationPopup)
    }
}
