/*
 * Two plain values, FOREGROUND and BACKGROUND, with no data or behaviour of their own.
 */
package ru.mibetec.base.model.background

/** Whether one of the app's activities is on screen. */
enum class BackgroundStatus {
    FOREGROUND,
    BACKGROUND,
}
