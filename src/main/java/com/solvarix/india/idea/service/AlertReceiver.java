package com.solvarix.india.idea.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvarix.india.idea.activity.DashBoardActivity;

/**
 * Receives the follow-up alarms that DekalbActivity.startAlarams and Helper.startAlarams set, and
 * opens the dashboard with the alarm's "alertdate" ("dd-MM-yyyy HH:mm"), which turns its
 * follow-up tile into the blinking, vibrating alert.
 */
public class AlertReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver has no task of its own, so the dashboard starts in a new one.
        Intent dashboard = new Intent(context, DashBoardActivity.class);
        dashboard.putExtra("alertdate", intent.getStringExtra("alertdate"));
        dashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dashboard);
    }
}
