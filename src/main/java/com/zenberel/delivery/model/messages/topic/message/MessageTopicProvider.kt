package com.zenberel.delivery.model.messages.topic.message

import com.zenberel.delivery.model.messages.topic.message.local.MessageTopicListNetworkResource

/** The topics of messages to support. */
class MessageTopicProvider(val resource: MessageTopicListNetworkResource)
