/*
 * Advances the ongoing news notification: each start deletes the stored row whose ID
 * MyNotificationHandler last saved, then shows the first remaining row or clears the notification
 * and tells the user none are left.
 */
package com.ixnoren.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.ixnoren.db.DbHelper;
import com.ixnoren.utils.JSONUtils;
import com.ixnoren.utils.MyApplication;
import com.ixnoren.utils.SharedPreference;

import org.json.JSONArray;

public class MyService extends Service {

    public static void startService(Context context) {
        context.startService(new Intent(context, MyService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ASB_NEWS", MyService.class.getName() + " onDestroy");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("ASB_NEWS", MyService.class.getName() + " onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        set(intent);
        // Not sticky: the work is done synchronously in set, so the service stops once it is done
        // and a killed service is not restarted without an intent.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void set(Intent intent) {
        SharedPreference sharedPreference = MyApplication.getAppSharedPreference();
        String id = sharedPreference.getString("ID");

        DbHelper dbHelper = new DbHelper(this);
        // The ID comes from the last showNotification call; deleting it before the query keeps the
        // row just dismissed out of the result.
        dbHelper.deleteNotification(id);

        Log.d("ASB_NEWSDB", " Deleted : " + id);

        JSONArray notification = dbHelper.getNotification("1");
        if (notification.length() > 0) {
            // Only index 0 of the result is used; ALERT_ONCE is forced true because this replaces
            // a notification already on screen rather than announcing a new message.
            JSONUtils json = new JSONUtils(notification, 0);
            json.put("ALERT_ONCE", true);
            new MyNotificationHandler(this, json);
        } else {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // MyNotificationHandler always posts under id 0, so this removes the ongoing
            // notification, which the user cannot swipe away.
            notificationManager.cancel(0);
            Toast.makeText(MyService.this, Html.fromHtml("<b>No more Notifications!</b>"), Toast.LENGTH_LONG).show();
        }

    }
}
