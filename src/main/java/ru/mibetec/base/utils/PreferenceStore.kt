/*
 * Base class that opens one private SharedPreferences file by name; preference() keys all land in
 * that file as nullable LocalDateTime delegates.
 */
package ru.mibetec.base.utils

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import org.joda.time.LocalDateTime

abstract class PreferenceStore(context: Context, name: String) {

    val preferences: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun preference(name: String): ReadWriteProperty<Any, LocalDateTime?> {
        return preferences.localDateTimePreference(name)
    }

}
