package com.ixnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnoren.activity.NewsDetails;
import com.ixnoren.activity.NotiFication;
import com.ixnoren.db.DbHelper;
import com.ixnoren.receiver.NotificationReceiver;
import com.ixnoren.services.MyFirebaseMessagingService;
import com.ixnoren.services.MyService;
import com.ixnoren.start.Host;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

public class NotificationsTest extends ScreenTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** The host delivers a push as the intent that starts the messaging service. */
    private void push(String... data) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, MyFirebaseMessagingService.class);
        for (int i = 0; i < data.length; i += 2) intent.putExtra(data[i], data[i + 1]);
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private void push(String nId, String type, String postId, String title) {
        push("n_id", nId, "n_type", type, "post_id", postId, "title", title, "body", "body of " + title,
                "image", portal.getBase() + "images/post.png");
    }

    private JSONArray stored() {
        return new DbHelper(app).getNotification("50");
    }

    /** The host starts the service that a started-service request names. */
    private void runStartedService() {
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), request.getComponent().getClassName());
        Robolectric.buildService(MyService.class, request).create().startCommand(0, 1);
    }

    @Test
    public void pushIsStoredAndShownAndRefreshShowsTheNext() throws Exception {
        // After an app update the older database starts again with an empty table.
        SQLiteDatabase older = app.openOrCreateDatabase("news_app.db", 0, null);
        older.execSQL("CREATE TABLE NOTIFY(ID INTEGER PRIMARY KEY AUTOINCREMENT, POST_ID TEXT)");
        older.execSQL("INSERT INTO NOTIFY(POST_ID) VALUES ('1')");
        older.setVersion(2);
        older.close();

        push("1", "normal", "1006", "first");
        push("2", "normal", "1007", "second");
        assertEquals(2, stored().length());
        await(() -> notifications.getNotification(0) != null && "2".equals(prefs.getString("ID")));
        assertEquals(1, notifications.getNotificationChannels().size());
        Notification shown = notifications.getNotification(0);
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(R.layout.customnotification, shown.contentView.getLayoutId());

        // The refresh button broadcasts to NotificationReceiver, which asks for MyService.
        PendingIntent refresh = PendingIntent.getBroadcast(app, 0, new Intent(app, NotificationReceiver.class),
                PendingIntent.FLAG_NO_CREATE);
        assertEquals("1007", shadowOf(refresh).getSavedIntent().getStringExtra("POST_ID"));
        refresh.send();
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService();
        assertEquals(1, stored().length());
        await(() -> "1".equals(prefs.getString("ID")));

        refresh.send();
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService();
        assertEquals(0, stored().length());
        assertNull(notifications.getNotification(0));
        assertEquals("No more Notifications!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imagePushHasItsOwnNotificationWhichATapOpensAndCancels() throws Exception {
        push("n_id", "9", "n_type", "image", "post_id", "1006", "title", "picture", "body", "b",
                "image", portal.getBase() + "images/missing.png");
        await(() -> notifications.getNotification(9) != null);
        assertNull(notifications.getNotification(0));

        Intent tap = shadowOf(notifications.getNotification(9).contentIntent).getSavedIntent();
        NewsDetails article = Host.open(tap);
        assertNull(notifications.getNotification(9));
        View content = article.findViewById(R.id.nestedScrollView);
        await(() -> content.getVisibility() == View.VISIBLE);
        assertEquals("खेल समाचार 1: Cricket update 1", text(content, R.id.title));
        article.onBackPressed();
        assertEquals("HomePage", startedScreen(article));
    }

    @Test
    public void tapOnTheOngoingNotificationOpensThePostAndAdvances() throws Exception {
        push("3", "normal", "1006", "third");
        await(() -> notifications.getNotification(0) != null);
        Intent tap = shadowOf(notifications.getNotification(0).contentIntent).getSavedIntent();
        assertEquals("NOTI_BAR", tap.getStringExtra("INTENT_FROM"));
        NewsDetails article = Host.open(tap);
        runStartedService();
        assertEquals(0, stored().length());
        View content = article.findViewById(R.id.nestedScrollView);
        await(() -> content.getVisibility() == View.VISIBLE);
        assertEquals("खेल समाचार 1: Cricket update 1", text(content, R.id.title));
    }

    @Test
    public void incompletePushIsNeitherStoredNorShown() throws Exception {
        push("n_id", "4", "n_type", "normal", "post_id", "1006", "title", "no body", "image", "x");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, stored().length());
        assertEquals(0, notifications.size());
    }

    @Test
    public void listShowsStoredRowsNewestFirstAndOpensOne() throws Exception {
        push("5", "normal", "1006", "older");
        push("6", "normal", "1007", "newer");
        NotiFication list = open(NotiFication.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        awaitRows(rows, 2);
        assertEquals("newer", text(row(rows, 0), R.id.title));
        assertEquals("body of older", text(row(rows, 1), R.id.body));
        assertTrue(text(row(rows, 0), R.id.time).matches("\\w{3}, \\d\\d-\\w{3} \\d\\d:\\d\\d:\\d\\d"));
        row(rows, 1).findViewById(R.id.click).performClick();
        Intent article = started(list);
        assertEquals("NOTI_PAGE", article.getStringExtra("INTENT_FROM"));
        assertEquals("1006", article.getStringExtra("id"));
        assertNotNull(article.getComponent());
    }
}
