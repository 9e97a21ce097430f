package com.zenberel.delivery.model.messages.topic.report

import com.zenberel.delivery.model.messages.topic.report.local.ReportTopicListNetworkResource

/** The topics a report to support is filed under. */
class ReportTopicProvider(val resource: ReportTopicListNetworkResource)
