/*
 * Maps both report forms onto one request body; the comment-only form sends no topic and no
 * screenshot.
 */
package com.zenberel.delivery.model.messages.report

import io.reactivex.Completable
import java.io.File
import android.util.Base64

/** Reports go to the backend's send-report; a screenshot is read when the report is sent. */
class ReportProviderImpl(private val api: ReportApi) : ReportProvider {

    override fun sendReport(comment: String): Completable =
        api.sendReport(SendReportRequest(null, comment, null, null))

    /**
     * defer waits until subscription to read and encode the file, so a read failure becomes the
     * Completable's error. NO_WRAP keeps the Base64 text on one line.
     */
    override fun sendReport(topicId: Int, message: String, screenshot: File?): Completable = Completable.defer {
        api.sendReport(SendReportRequest(
            topicId, message, screenshot?.name,
            screenshot?.let { Base64.encodeToString(it.readBytes(), Base64.NO_WRAP) },
        ))
    }
}
