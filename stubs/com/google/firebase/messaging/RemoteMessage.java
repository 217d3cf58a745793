/*
 * Stand-in for Firebase Cloud Messaging's received message (com.google.firebase.messaging.RemoteMessage).
 * The real library is not used: see the README. Holds the sender, the data payload (a map that the
 * receiver may change) and an optional notification body.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    public static class Notification {
        private final String mBody;

        Notification(String body) {
            mBody = body;
        }

        public String getBody() {
            return mBody;
        }
    }

    private final String mFrom;
    private final Map<String, String> mData;
    private final Notification mNotification;

    public RemoteMessage(String from, Map<String, String> data, String notificationBody) {
        mFrom = from;
        mData = new HashMap<String, String>(data);
        mNotification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public String getFrom() {
        return mFrom;
    }

    public Map<String, String> getData() {
        return mData;
    }

    public Notification getNotification() {
        return mNotification;
    }

    @Override
    public String toString() {
        return "RemoteMessage{from=" + mFrom + ", data=" + mData + "}";
    }
}
