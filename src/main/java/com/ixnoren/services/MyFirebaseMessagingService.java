/*
 * Receives Firebase Cloud Messaging messages and, for data messages carrying every expected field,
 * stores the notification in the local database and hands it to one of two displayers.
 * Notification payloads only fill the fields and are neither stored nor shown here. The message
 * values are instance state that callNotification reads, so it must run after onMessageReceived
 * has filled them. Type "image" goes to NotificationImage; any other type, including "normal",
 * goes to MyNotificationHandler.
 */
package com.ixnoren.services;

import android.util.Log;

import com.ixnoren.db.DbHelper;
import com.ixnoren.utils.JSONUtils;
import com.ixnoren.utils.MyApplication;
import com.ixnoren.utils.SharedPreference;
import com.ixnoren.utils.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    SharedPreference sharedPreference = MyApplication.getAppSharedPreference();

    /**
     * These keep the previous message's values on this instance until overwritten; a data message
     * replaces all six through get, so "normal" only holds before the first data message.
     */
    String type = "normal", title = "", body = "", image = "", post_id = "", n_id = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("ASB_NEWS", remoteMessage.toString());

        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
            image = remoteMessage.getNotification().getImageUrl() != null
                    ? remoteMessage.getNotification().getImageUrl().toString() : "";
        } else {
            Map<String, String> data = remoteMessage.getData();
            n_id = get(data, "n_id");
            type = get(data, "n_type");
            title = get(data, "title");
            body = get(data, "body");
            image = get(data, "image");
            post_id = get(data, "post_id");

            // Every key must be present and non-empty, so a data message lacking, say, "image" is
            // logged but never stored or shown.
            if(!n_id.isEmpty() && !type.isEmpty() && !title.isEmpty() && !body.isEmpty() && !image.isEmpty() && !post_id.isEmpty())callNotification();

            Log.d("ASB_NEWSNOTI", "TYPE : " + type + "\nNOTI ID : " + n_id + "\nPOST ID : " + post_id + "\nTITLE : " + title + "\nBODY : " + body + "\nIMAGE : " + image);
        }
    }

    private String get(Map<String, String> data, String key) {
        if (data.get(key) != null) return data.get(key);
        return "";
    }

    private void callNotification() {
        JSONUtils json = new JSONUtils();
        json.put("POST_ID", post_id);
        json.put("NOTI_ID", n_id);
        json.put("TITLE", title);
        json.put("BODY", body);
        json.put("IMAGE", image);
        json.put("TIMESTAMP", Utils.getTimeStamp());
        // ID is whatever insertNotification returns for the values put so far;
        // MyNotificationHandler later saves it so MyService can delete that row.
        json.put("ID", new DbHelper(getApplicationContext()).insertNotification(json.getContentValues()));
        json.put("ALERT_ONCE", false);
        if (type.equalsIgnoreCase("image") && !post_id.isEmpty()) new NotificationImage(this, json);
        else new MyNotificationHandler(getApplicationContext(), json);
    }

}
