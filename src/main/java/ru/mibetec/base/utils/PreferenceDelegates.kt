/*
 * Property delegates that read or write one SharedPreferences key on every access, with no
 * caching, so each get reflects the stored value. Writes go through the core-ktx edit block, which
 * applies them asynchronously. Dates are stored either as epoch millis or as ISO strings, and the
 * nullable variants remove the key when null is assigned.
 */
package ru.mibetec.base.utils

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import org.joda.time.DateTime
import org.joda.time.LocalDateTime

fun SharedPreferences.booleanPreference(name: String, defaultValue: Boolean): ReadWriteProperty<Any, Boolean> {
    return object : ReadWriteProperty<Any, Boolean> {
        override fun getValue(thisRef: Any, property: KProperty<*>): Boolean {
            return getBoolean(name, defaultValue)
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
            edit { putBoolean(name, value) }
        }
    }
}

fun SharedPreferences.dateTimePreference(name: String): ReadWriteProperty<Any, DateTime> {
    return object : ReadWriteProperty<Any, DateTime> {
        override fun getValue(thisRef: Any, property: KProperty<*>): DateTime {
            // A key that was never written reads as 0 millis, the Unix epoch instant shown in the
            // default zone.
            return DateTime(getLong(name, 0L))
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: DateTime) {
            edit { putLong(name, value.millis) }
        }
    }
}

fun SharedPreferences.localDateTimePreference(name: String): ReadWriteProperty<Any, LocalDateTime?> {
    return object : ReadWriteProperty<Any, LocalDateTime?> {
        override fun getValue(thisRef: Any, property: KProperty<*>): LocalDateTime? {
            // The stored string carries the default-zone offset, so parsing it and dropping the
            // zone returns the local time that was written. Unlike nullableDateTimePreference, no
            // parse exception is caught here.
            return getString(name, null)?.let { str ->
                DateTime(str).toLocalDateTime()
            }
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: LocalDateTime?) {
            edit {
                if (value == null) {
                    remove(name)
                } else {
                    // Converting through the default zone lets the value be written as an ISO
                    // string with an offset, which DateTime can parse back.
                    putString(name, value.toDateTime().toString())
                }
            }
        }
    }
}

fun SharedPreferences.stringPreference(name: String, defaultValue: String? = null): ReadWriteProperty<Any, String?> {
    return object : ReadWriteProperty<Any, String?> {
        override fun getValue(thisRef: Any, property: KProperty<*>): String? {
            return getString(name, defaultValue)
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
            // A null value is passed straight to putString, which the editor treats as removing
            // the key, so later reads return defaultValue.
            edit { putString(name, value) }
        }

    }
}

fun SharedPreferences.nullableDateTimePreference(name: String): ReadWriteProperty<Any, DateTime?> {
    return object : ReadWriteProperty<Any, DateTime?> {
        override fun getValue(thisRef: Any, property: KProperty<*>): DateTime? {
            return try {
                val value = getString(name, null)
                if (value == null) {
                    null
                } else {
                    DateTime(value)
                }
            } catch (_: Exception) {
                null
            }
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: DateTime?) {
            edit {
                if (value == null) {
                    remove(name)
                } else {
                    putString(name, value.toString())
                }
            }
        }

    }
}
