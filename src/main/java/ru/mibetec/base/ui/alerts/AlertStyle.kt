package ru.mibetec.base.ui.alerts

/** Where an alert appears: a dialog in the middle, or a sheet from the bottom. */
enum class AlertStyle { POPUP_DIALOG, BOTTOM_SHEET_DIALOG }
