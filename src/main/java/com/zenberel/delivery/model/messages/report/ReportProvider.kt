package com.zenberel.delivery.model.messages.report

import io.reactivex.Completable

/** Sends the app's device logs to support. */
interface ReportProvider {
    /** Sends a report with [comment] and no topic, as the SEND_APP_REPORT push asks. */
    fun sendReport(comment: String): Completable
}
