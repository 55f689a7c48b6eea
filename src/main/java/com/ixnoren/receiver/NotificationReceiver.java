/*
 * Handles the broadcast fired from the refresh button of the ongoing news notification by starting
 * MyService, which removes the shown item and displays the next.
 */
package com.ixnoren.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixnoren.services.MyService;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ASB_NEWS", "NotificationReceiver : " + intent.getStringExtra("POST_ID"));
        MyService.startService(context);
    }

}
