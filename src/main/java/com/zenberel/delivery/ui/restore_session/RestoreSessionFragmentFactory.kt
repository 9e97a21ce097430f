package com.zenberel.delivery.ui.restore_session

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import q5.d_2

class RestoreSessionFragmentFactory : d_2 {
    /**
     * Ignores the given factory and builds a new fragment on every call.
     */
    override fun a(factory: FragmentFactory): Fragment {
        return RestoreSessionFragment.newInstance()
    }
}
