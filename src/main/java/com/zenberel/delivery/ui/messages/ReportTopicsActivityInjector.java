/*
 * Static setter that puts the report topic provider into ReportTopicsActivity's package-visible
 * field.
 */
package com.zenberel.delivery.ui.messages;

import com.zenberel.delivery.model.messages.topic.report.ReportTopicProvider;

public abstract class ReportTopicsActivityInjector {

    public static void injectTopicProvider(ReportTopicsActivity target, ReportTopicProvider topicProvider) {
        target.topicProvider = topicProvider;
    }

}
