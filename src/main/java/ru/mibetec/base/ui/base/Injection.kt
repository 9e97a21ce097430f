/*
 * Performs dagger.android members injection for fragments and activities using the nearest
 * injector owner: the closest parent fragment, then the activity, then the application.
 */
package ru.mibetec.base.ui.base

import android.app.Activity
import androidx.fragment.app.Fragment
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

/**
 * Members injection of a screen through the nearest [HasAndroidInjector]: the parent fragments,
 * then the activity, then the application. A screen whose class has no injector bound there is
 * left as it is (it has nothing to inject).
 */
internal object Injection {

    fun inject(fragment: Fragment) {
        val injector = generateSequence(fragment.parentFragment) { it.parentFragment }
            .filterIsInstance<HasAndroidInjector>()
            .firstOrNull()
            ?: fragment.activity as? HasAndroidInjector
            ?: fragment.activity?.application as? HasAndroidInjector
        // If no owner is found, the fragment is left uninjected, without an error.
        injector?.let { inject(it.androidInjector(), fragment) }
    }

    fun inject(activity: Activity) {
        (activity.application as? HasAndroidInjector)?.let { inject(it.androidInjector(), activity) }
    }

    private fun inject(injector: AndroidInjector<Any>?, instance: Any) {
        when (injector) {
            // DispatchingAndroidInjector's maybeInject returns false instead of throwing when no
            // injector is bound for the class.
            null -> Unit
            is DispatchingAndroidInjector<Any> -> injector.maybeInject(instance)
            else -> injector.inject(instance)
        }
    }
}
