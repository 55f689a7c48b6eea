package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Messaging, which no registry here serves: the members this app calls. A
 * push reaches the app as the Intent that starts the messaging service, its extras the data.
 */
public class RemoteMessage {
    private static final String NOTIFICATION = "gcm.notification.";
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    /** Extras named gcm.notification.* make the notification payload; the others are the data. */
    public RemoteMessage(Bundle extras) {
        Map<String, String> payload = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value == null) continue;
            if (key.startsWith(NOTIFICATION)) payload.put(key.substring(NOTIFICATION.length()), value.toString());
            else data.put(key, value.toString());
        }
        notification = payload.isEmpty() ? null : new Notification(payload);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    @Override
    public String toString() {
        return "RemoteMessage" + data + (notification == null ? "" : " notification " + notification.payload);
    }

    public static class Notification {
        private final Map<String, String> payload;

        Notification(Map<String, String> payload) {
            this.payload = payload;
        }

        public String getTitle() {
            return payload.get("title");
        }

        public String getBody() {
            return payload.get("body");
        }

        public Uri getImageUrl() {
            return payload.containsKey("image") ? Uri.parse(payload.get("image")) : null;
        }
    }
}
