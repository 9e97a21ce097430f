/*
 * Enter, exit and back-stack pop animation resources for showing a screen; NONE uses 0, which
 * names no resource.
 */
package ru.mibetec.base.ui.base

import androidx.annotation.AnimRes
import androidx.annotation.AnimatorRes

/** How a screen shown by [app.di.BaseActivity.showFragment] enters and the previous one leaves. */
enum class ScreenAnimation(
    @AnimRes @AnimatorRes val enter: Int,
    @AnimRes @AnimatorRes val exit: Int,
    @AnimRes @AnimatorRes val popEnter: Int,
    @AnimRes @AnimatorRes val popExit: Int,
) {
    NONE(0, 0, 0, 0),
}
