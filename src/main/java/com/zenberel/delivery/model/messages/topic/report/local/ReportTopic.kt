/*
 * Holds one report topic; the DTO constructor throws NullPointerException if the id or name is
 * null.
 */
package com.zenberel.delivery.model.messages.topic.report.local

import reporttopic.ReportTopicDto

class ReportTopic(
    val topicId: Long,
    val name: String
) {
    constructor(dto: ReportTopicDto) : this(
        topicId = dto.topicId!!,
        name = dto.name!!
    )
}
