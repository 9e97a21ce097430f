package com.zenberel.delivery.ui.profile.settings.editsections.root

/** What the section's editor tells the flow that holds it. */
interface EditSectionsRootListener {
    /** The section is saved: the editor closes. */
    fun closeFlow()
}
