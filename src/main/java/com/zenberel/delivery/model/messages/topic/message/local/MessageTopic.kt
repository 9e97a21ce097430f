/*
 * Holds one message topic; the DTO constructor throws NullPointerException if the DTO's id, active
 * flag or name is null.
 */
package com.zenberel.delivery.model.messages.topic.message.local

import messagetopic.MessageTopicDto

class MessageTopic(
    val topicId: Long,
    val isActive: Boolean,
    val name: String
) {
    constructor(dto: MessageTopicDto) : this(
        topicId = dto.topicId!!,
        isActive = dto.isActive!!,
        name = dto.name!!
    )
}
