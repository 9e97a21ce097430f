package com.zenberel.delivery.model.messages.report

import io.reactivex.Completable
import java.io.File

/** Sends reports to support. */
interface ReportProvider {
    /** Sends a report with [comment] and no topic, as the SEND_APP_REPORT push asks. */
    fun sendReport(comment: String): Completable

    /** Sends the courier's [message] under the topic [topicId], with an optional [screenshot]. */
    fun sendReport(topicId: Int, message: String, screenshot: File?): Completable
}
