/*
 * Posts an expanded-layout notification for "image" messages, downloading the picture on a
 * background thread before building it. Constructing it starts the task at once; onPostExecute
 * then calls showNotification on the main thread with the downloaded bitmap or the logo. Every
 * value comes from the JSONUtils passed in, so it must already hold IMAGE, POST_ID, NOTI_ID and
 * TITLE. Unlike MyNotificationHandler, each message gets its own notification id and click
 * PendingIntent, and the notification is neither ongoing nor linked to MyService.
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
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.ixnoren.R;
import com.ixnoren.activity.HomePage;
import com.ixnoren.activity.NewsDetails;
import com.ixnoren.db.DbHelper;
import com.ixnoren.utils.JSONUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationImage extends AsyncTask<String, Void, Bitmap> {

    private Context context;

    private JSONUtils json;

    public NotificationImage(Context context, JSONUtils json) {
        this.context = context;
        this.json = json;
        this.execute();
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        return getBitmapfromUrl();
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        showNotification(bitmap);
    }

    private Bitmap getBitmapfromUrl() {
        String imageUrl = null;
        Bitmap bitmap = null;
        try {
            imageUrl = json.getString("IMAGE");
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception substitutes the logo; decodeStream can still return null without
            // throwing for data it cannot decode, which showNotification covers with the logo
            // resource.
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
        }
        return bitmap;
    }

    private void showNotification(Bitmap icon) {

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String post_id = json.getString("POST_ID");
        // NOTI_ID must be a decimal integer string, or parseInt throws a NumberFormatException
        // here; "12", for example, gives 12, used below as both request code and notification id.
        Integer noti_id = Integer.parseInt(json.getString("NOTI_ID"));
        String title = json.getString("TITLE");

        Intent intent = new Intent(context, NewsDetails.class);
        if (post_id.isEmpty()) intent = new Intent(context, HomePage.class);
        intent.putExtra("INTENT_FROM", "NOTI_BAR");
        intent.putExtra("id", post_id);
        intent.putExtra("NOTI_ID", noti_id);
        intent.putExtra("NOTI_TYPE_CLICK", "image");

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Using RemoteViews to bind custom layout into Notification
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_image);
        int requestID = noti_id;
        // Using noti_id as request code gives each message its own PendingIntent, so ids 12 and 13
        // open different posts; FLAG_ONE_SHOT lets each be sent only once.
        int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT; // getActivity
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                requestID, intent, flags);

        // The image itself is clickable and fires the same intent as the notification body.
        remoteViews.setOnClickPendingIntent(R.id.image, pendingIntent);
        if (icon == null)
            remoteViews.setImageViewResource(R.id.image, R.drawable.logo);
        else
            remoteViews.setImageViewBitmap(R.id.image, icon);
        remoteViews.setTextViewText(R.id.title, title);

        NotificationCompat.Builder notificationBuilder = null;

        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // All image notifications share the single channel "0"; MyNotificationHandler has its
            // own.
            String CHANNEL_ID = "0";
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "title", NotificationManager.IMPORTANCE_HIGH);
            // The shared channel's description is updated to the latest title on each post.
            mChannel.setDescription(title);
            mChannel.enableVibration(true);
            manager.createNotificationChannel(mChannel);

            notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
            notificationBuilder
                    .setSmallIcon(R.drawable.ic_notifications)
                    .setCustomBigContentView(remoteViews)
                    .setSound(defaultSoundUri)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setColor(ContextCompat.getColor(context, R.color.trans))
                    .setContentIntent(pendingIntent);
        } else {
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setCustomBigContentView(remoteViews)
                    .setColor(ContextCompat.getColor(context, R.color.trans))
                    .setSound(defaultSoundUri)
                    .setSmallIcon(R.drawable.ic_notifications)
                    .setContentIntent(pendingIntent);
        }

        // Not auto-cancelled, so a tap leaves it in the shade, but unlike MyNotificationHandler it
        // is not ongoing and can be swiped away.
        notificationBuilder.setAutoCancel(false);

        DbHelper dbHelper = new DbHelper(context);
        int notCount = dbHelper.getNotificationCount();
        if (notCount > 0) {
            notificationBuilder.setBadgeIconType(Notification.BADGE_ICON_SMALL);
            notificationBuilder.setNumber(notCount);
        }

        // Posting under noti_id means a later message with the same n_id replaces this one, while
        // different ids stack.
        manager.notify(noti_id, notificationBuilder.build());
    }

}
