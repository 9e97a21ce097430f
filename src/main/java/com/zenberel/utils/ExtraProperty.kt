package com.zenberel.utils

import android.app.Activity
import kotlin.properties.ReadOnlyProperty

/** A string extra of the activity's intent under [key], read on each access; it throws when missing. */
fun extraProperty(key: String): ReadOnlyProperty<Activity, String> =
    ReadOnlyProperty { activity, _ -> requireNotNull(activity.intent.getStringExtra(key)) { "No extra $key" } }
