package com.zenberel.delivery.model.messages.topic.message.local

import ru.mibetec.base.model.database.ListDao

/** The stored message topics (AppDatabase.messageTopicDao). */
class MessageTopicDao : ListDao<MessageTopic>()
