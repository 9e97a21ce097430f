/*
 * Builder of a flow's first screen, which can be kept in a Bundle because it is Parcelable.
 */
package ru.mibetec.base.ui.base

import android.os.Parcelable
import com.github.terrakok.cicerone.androidx.FragmentScreen

/** Makes the first screen of a flow; parcelable, so the flow fragment can keep it in its arguments. */
interface ScreenBuilder : Parcelable {
    fun make(): FragmentScreen
}
