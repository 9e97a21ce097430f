package com.zenberel.delivery.ui.waiting_page.root

import androidx.fragment.app.FragmentFactory
import q5.d_2

class WaitingPageRootFragmentFactory : d_2 {
    /**
     * The given FragmentFactory is ignored, and each call returns a new fragment.
     */
    override fun a(factory: FragmentFactory): WaitingPageRootFragment {
        return WaitingPageRootFragment.create()
    }
}
