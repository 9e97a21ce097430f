/*
 * Remembers in shared preferences, once and for good, that the edit warning has been shown.
 */
package ru.mibetec.model.edit_order

import android.content.SharedPreferences
import io.reactivex.Completable
import io.reactivex.Single

/** Whether the courier has been told once that orders may be changed by editing. */
class EditOrderProvider(private val preferences: SharedPreferences) {

    /**
     * Read at subscription time; false until setEditWarningShown has run.
     */
    fun isEditWarningShown(): Single<Boolean> = Single.fromCallable { preferences.getBoolean(KEY_WARNING_SHOWN, false) }

    /**
     * apply writes to disk in the background; nothing here ever clears the flag.
     */
    fun setEditWarningShown(): Completable = Completable.fromAction { preferences.edit().putBoolean(KEY_WARNING_SHOWN, true).apply() }

    private companion object {
        const val KEY_WARNING_SHOWN = "edit_warning_shown"
    }
}
