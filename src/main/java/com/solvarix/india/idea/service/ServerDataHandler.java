package com.solvarix.india.idea.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solvarix.india.idea.activity.LoginActivity;
import com.solvarix.india.idea.utils.Idea;

import retrofit2.Response;

/**
 * Posts a request to the server's mg.do and hands back the reply text. postData blocks until the
 * reply arrives, so callers run it off the UI thread.
 */
public class ServerDataHandler {
    private static final String TAG = "ServerDataHandler";
    /**
     * May be null (a push service created by the system); only sessionExpires needs it.
     */
    private Context context;

    public ServerDataHandler(Context context) {
        this.context = context;
    }

    /**
     * Sends json as the form field jsonString and returns the reply body, or "" when there is no
     * reply: a failed connection, or an HTTP error status, which Retrofit gives no body for.
     */
    public String postData(String json) {
        try {
            Response<String> response = Idea.Iservice.getCallDatas(json).execute();
            if (response.body() != null) {
                return response.body();
            }
            Log.e(TAG, "No reply body, HTTP " + response.code());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return "";
    }

    /**
     * The server no longer knows the session: opens the login screen. NEW_TASK lets this start it
     * from a service as well as from an activity.
     */
    public void sessionExpires() {
        if (context == null) {
            Log.e(TAG, "Session expired, but there is no context to open the login screen");
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
