/*
 * Static setters that assign a courier provider and a topic provider directly into the
 * package-visible fields of a MessageTopicsActivity, so they can be set from outside it.
 */
package com.zenberel.delivery.ui.messages;

import com.zenberel.delivery.model.messages.topic.message.MessageTopicProvider;

import ru.mibetec.model.courier.CourierProvider;

public abstract class MessageTopicsActivityInjector {

    public static void injectCourierProvider(MessageTopicsActivity target, CourierProvider provider) {
        target.courierProvider = provider;
    }

    public static void injectTopicProvider(MessageTopicsActivity target, MessageTopicProvider topicProvider) {
        target.topicProvider = topicProvider;
    }

}
