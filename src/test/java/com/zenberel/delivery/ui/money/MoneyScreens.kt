package com.zenberel.delivery.ui.money

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/** The resumed fragment of type [F] anywhere under [activity]. */
inline fun <reified F : Fragment> fragment(activity: AppCompatActivity): F =
    generateSequence(activity.supportFragmentManager.fragments) { fragments -> fragments.flatMap { it.childFragmentManager.fragments }.ifEmpty { null } }
        .flatten().filterIsInstance<F>().first { it.isResumed }
