package com.zenberel.delivery.ui.messages;

import providers.CaptchaProvider;

/**
 * Assigns the activity's topicProvider field; it stays null until this runs.
 */
public abstract class ReportTopicsActivityInjector {

    public static void injectTopicProvider(ReportTopicsActivity target, CaptchaProvider topicProvider) {
        target.topicProvider = topicProvider;
    }

}
