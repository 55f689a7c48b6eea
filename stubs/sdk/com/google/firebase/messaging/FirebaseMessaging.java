package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Firebase Messaging, which no registry here serves: the members this app calls. A
 * push reaches the app as the Intent that starts the messaging service, its extras the data.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Keeps the topic; there is no server to tell. */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    /**
     * Not in the real SDK; lists the topics kept here.
     */
    public Set<String> getTopics() {
        return topics;
    }
}
