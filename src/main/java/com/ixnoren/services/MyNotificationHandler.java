/*
 * Builds and posts the ongoing news notification with a custom layout, downloading its image in
 * the background when a URL is given. The constructor copies the values out of the JSONUtils, then
 * either starts the download, whose onPostExecute calls showNotification, or calls
 * showNotification at once. showNotification records the row ID in shared preferences, where
 * MyService reads it after the refresh button's broadcast reaches NotificationReceiver; MyService
 * then deletes that row and builds a new handler for the next stored row. Every notification here
 * uses id 0, so each replaces the one before.
 */
package com.ixnoren.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.ixnoren.R;
import com.ixnoren.activity.HomePage;
import com.ixnoren.activity.NewsDetails;
import com.ixnoren.db.DbHelper;
import com.ixnoren.receiver.NotificationReceiver;
import com.ixnoren.utils.JSONUtils;
import com.ixnoren.utils.MyApplication;
import com.ixnoren.utils.SharedPreference;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyNotificationHandler extends AsyncTask<String, Void, Bitmap> {

    private Context context;

    private DbHelper dbHelper;

    private String id, post_id, title, body, image;

    private Integer noti_id;

    private Boolean alertOnce;

    public MyNotificationHandler(Context context, JSONUtils json) {
        this.context = context;
        this.dbHelper = new DbHelper(context);
        this.id = json.getString("ID");
        this.post_id = json.getString("POST_ID");
        this.noti_id = json.getInt("NOTI_ID");
        this.title = json.getString("TITLE");
        this.body = json.getString("BODY");
        this.image = json.getString("IMAGE");
        // ALERT_ONCE is false for a new message from MyFirebaseMessagingService and true when
        // MyService shows the next stored row, so stepping through stored items replaces
        // notification 0 without alerting again.
        this.alertOnce = json.getBoolean("ALERT_ONCE");
        // With no image URL nothing needs the network, so the notification is built right away on
        // the calling thread.
        if (this.image != null && !this.image.isEmpty()) this.execute();
        else showNotification(null);
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        // Any failure leaves the bitmap null, and showNotification then falls back to the
        // logo drawable.
        Bitmap icon = null;
        try {
            URL url = new URL(image);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // An error status makes getInputStream throw, which the catch turns into a null
            // bitmap.
            Log.d("ASB_NEWSCODE", "" + connection.getResponseCode());
            InputStream input = connection.getInputStream();
            icon = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        showNotification(bitmap);
    }

    private void showNotification(Bitmap bitmap) {

        SharedPreference sharedPreference = MyApplication.getAppSharedPreference();
        // Saved so that MyService, started by the refresh button, knows which database row is on
        // screen and deletes it.
        sharedPreference.putString("ID", id);

        Intent delete = new Intent(context, NotificationReceiver.class);
        delete.putExtra("POST_ID", post_id);
        delete.putExtra("NOTI_ID", noti_id);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one broadcast PendingIntent and replaces
        // its extras with the latest post, matching the single notification id 0.
        PendingIntent pendingDelete = PendingIntent.getBroadcast(context, 0, delete, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intent = new Intent(context, NewsDetails.class);
        // An empty post id has no article to open, so the tap goes to HomePage instead of
        // NewsDetails with the same extras.
        if (post_id.isEmpty()) intent = new Intent(context, HomePage.class);
        intent.putExtra("INTENT_FROM", "NOTI_BAR");
        intent.putExtra("NOTI_TYPE_CLICK", "normal");
        intent.putExtra("id", post_id);
        intent.putExtra("NOTI_ID", noti_id);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Using RemoteViews to bind custom layouts into Notification
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.customnotification);
        remoteViews.setOnClickPendingIntent(R.id.imageRefresh, pendingDelete);
        if (bitmap == null)
            remoteViews.setImageViewResource(R.id.imageLeft, R.drawable.logo);
        else remoteViews.setImageViewBitmap(R.id.imageLeft, bitmap);
        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setTextViewText(R.id.text, body);

        // With a fixed request code the content PendingIntent is shared, and FLAG_UPDATE_CURRENT
        // overwrites its extras, so a tap opens the most recently shown post.
        int requestID = 0;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT; // getActivity

        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                requestID, intent, flags);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        NotificationCompat.Builder notificationBuilder = null;

        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Every call uses the same channel, so channels don't accumulate and the settings a
            // user gives it stay.
            String CHANNEL_ID = "news";
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(body);
            mChannel.enableVibration(true);
            manager.createNotificationChannel(mChannel);

            notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
            // Ongoing and not auto-cancelled, so neither a swipe nor a tap removes it; it stays
            // until MyService cancels id 0 once no rows remain.
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH)
                    .setCustomContentView(remoteViews)
                    .setSmallIcon(R.drawable.ic_notifications)
                    .setOnlyAlertOnce(alertOnce)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setColor(ContextCompat.getColor(context, R.color.trans))
                    .setAutoCancel(false)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true);
        } else {
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setCustomContentView(remoteViews)
                    .setOnlyAlertOnce(alertOnce)
                    .setAutoCancel(false)
                    .setColor(ContextCompat.getColor(context, R.color.trans))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.ic_notifications)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true);
        }

        // The badge number is the stored row count; with zero rows neither a number nor a badge
        // type is set.
        int notCount = dbHelper.getNotificationCount();
        if (notCount > 0) {
            notificationBuilder.setBadgeIconType(Notification.BADGE_ICON_SMALL);
            notificationBuilder.setNumber(notCount);
        }

        Notification notifyVal = notificationBuilder.build();
        manager.notify(0, notifyVal);
    }

}
