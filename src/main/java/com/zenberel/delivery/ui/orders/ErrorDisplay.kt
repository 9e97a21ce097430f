/*
 * Wraps a context so callers can show a message as the library's error-style alert; ErrorReporter
 * also reads this context for its strings.
 */
package com.zenberel.delivery.ui.orders

import android.content.Context
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.showAlertDialog

/** Shows an error to the courier as an alert over [context]. */
class ErrorDisplay(val context: Context) {
    fun show(message: String) {
        context.showAlertDialog(config = AlertConfig.Error, message = message)
    }
}
