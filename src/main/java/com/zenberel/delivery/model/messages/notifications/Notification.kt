package com.zenberel.delivery.model.messages.notifications

import org.joda.time.DateTime
import java.io.Serializable

/** One message of the legacy support chat, as a PERSONAL_MESSAGE push brings it. */
data class Notification(
    val id: Long,
    val text: String,
    val dateTime: DateTime
) : Serializable
