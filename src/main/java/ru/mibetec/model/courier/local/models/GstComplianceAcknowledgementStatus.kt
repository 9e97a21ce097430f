/*
 * The courier's answer to the GST compliance question, with the text sent for each answer.
 */
package ru.mibetec.model.courier.local.models

/** Whether an Indian courier acknowledged GST compliance; [serverCode] is the value sent. */
enum class GstComplianceAcknowledgementStatus(val serverCode: String) {
    ACCEPTED("accepted"),
    REJECTED("rejected"),
}
