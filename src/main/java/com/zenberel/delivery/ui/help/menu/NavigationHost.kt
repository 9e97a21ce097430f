/*
 * The host contract for the help screens, plus a shortcut to reach it from a fragment. The
 * shortcut casts the activity, so it throws when the fragment is detached or when its activity
 * does not implement NavigationHost.
 */
package com.zenberel.delivery.ui.help.menu

import androidx.fragment.app.Fragment

/**
 * The activity that shows the help screens one over another: [navigateTo] shows a screen over the
 * current one, [exit] closes the current one.
 */
interface NavigationHost {
    fun navigateTo(fragment: Fragment)

    fun exit()
}

/** The activity hosting this fragment as its [NavigationHost]. */
val Fragment.navigationHost: NavigationHost
    get() = requireActivity() as NavigationHost
