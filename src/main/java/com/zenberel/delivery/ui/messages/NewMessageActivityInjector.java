/*
 * Static setters that put the country, the message topic provider and the report provider into
 * NewMessageActivity's package-visible fields; onCreate can read topicProvider, so that one must
 * be set before the screen is created.
 */
package com.zenberel.delivery.ui.messages;

import com.zenberel.delivery.model.messages.report.ReportProvider;

import com.zenberel.delivery.model.messages.topic.message.MessageTopicProvider;

import ru.mibetec.base.model.country.Country;

public abstract class NewMessageActivityInjector {

    public static void injectCountry(NewMessageActivity target, Country country) {
        target.country = country;
    }

    public static void injectTopicProvider(NewMessageActivity target, MessageTopicProvider topicProvider) {
        target.topicProvider = topicProvider;
    }

    public static void injectReportProvider(NewMessageActivity target, ReportProvider reportProvider) {
        target.reportProvider = reportProvider;
    }

}
