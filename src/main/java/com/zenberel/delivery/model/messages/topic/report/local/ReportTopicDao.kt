package com.zenberel.delivery.model.messages.topic.report.local

import ru.mibetec.base.model.database.ListDao

/** The stored report topics (AppDatabase.reportTopicDao). */
class ReportTopicDao : ListDao<ReportTopic>()
