/*
 * Shows a splash screen, makes sure the runtime permissions listed in onCreate are granted on API
 * 23 and later, and then sends the user to the dashboard or the login screen. onCreate builds the
 * permission list and a timer thread but does not start the thread. doSplashWork starts both the
 * device-check task and the thread, and it is reached either directly or from
 * onRequestPermissionsResult once nothing is rejected. A rejected permission brings up a dialog
 * whose button requests the whole list again. The timer thread waits two seconds, starts
 * LocationTracker, then picks the next screen by whether AppDataService holds login details.
 */
package com.solvarix.india.idea.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.solvarix.india.idea.dbservices.AppDataService;
import com.solvarix.india.idea.service.LocationTracker;
import com.solvarix.india.idea.utils.Helper;

import java.util.ArrayList;

public class SplashActivity extends Activity
{
    /**
     * Created in onCreate but started only by doSplashWork, so while permission dialogs are open
     * the two-second countdown has not begun.
     */
    Thread timerThread;
    /**
     * Cleared and refilled on each permission result; a non-empty list means at least one
     * permission is still missing.
     */
    private ArrayList<String> permissionsRejected = new ArrayList();
    ArrayList<String> permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(2131361841);

        permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_PHONE_STATE);


        timerThread = new Thread()
        {
            public void run()
            {
                try
                {
                    // An interrupt here skips startService, but navigation still happens because
                    // it sits in finally.
                    sleep(2000);
                    startService(new Intent(SplashActivity.this, LocationTracker.class));
                }
                catch (InterruptedException e)
                {
                    Log.e(SplashActivity.class.getSimpleName(), e.getMessage(), e);
                }
                finally
                {
                    // Non-null login details send the user straight to the dashboard; finish
                    // removes the splash so Back does not return to it.
                    if(new AppDataService().getLoginDetails()!=null)
                        startActivity(new Intent(SplashActivity.this, DashBoardActivity.class));
                    else
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                }
            }
        };

        // Below API 23 permissions are granted at install time, so the splash work starts at once.
        if (isMarshmallowOrLater())
        {
            if ((isAllPermissionAllowed()))
                doSplashWork();
            else
                ChkPerminssion();
        }
        else
            doSplashWork();
    }

    private void doSplashWork()
    {
        new AsyncRegisterDevice().execute();
        timerThread.start();
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults)
    {
        // 107 is the request code passed by ChkPerminssion; results for other codes are ignored.
        if (permsRequestCode == 107)
        {

            permissionsRejected.clear();
            // Each requested permission is checked again with checkSelfPermission rather than by
            // reading grantResults.
            for (String perms : permissions)
                if (!hasPermission(perms))
                    permissionsRejected.add(perms);

            if (!permissionsRejected.isEmpty())
            {
                AlertDialog.Builder _alertBuilder = new AlertDialog.Builder(SplashActivity.this);
                _alertBuilder.setMessage("IDEA requires these permission to allow application access");
                _alertBuilder.setTitle("IDEA");
                // The dialog offers only this button, which requests the full list again, so the
                // splash moves on only when every permission is held.
                _alertBuilder.setPositiveButton("Enable",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                ChkPerminssion();
                            }
                        });
                _alertBuilder.create().show();
            }
            else
                doSplashWork();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void ChkPerminssion()
    {
        requestPermissions(permissions.toArray(new String[permissions.size()]), 107);
    }

    private boolean isMarshmallowOrLater()
    {
        // LOLLIPOP_MR1 is API 22, so this is true from API 23 on, where runtime permissions apply.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }


    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasPermission(String permission)
    {
        if (isMarshmallowOrLater())
            return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        return true;
    }

    private boolean isAllPermissionAllowed()
    {
        // Returns false at the first missing permission. It returns true only for a non-empty list
        // where every entry is granted. Example: fine location granted, camera denied gives false
        // when camera is reached.
        boolean allAllowed = false;
        for (String perm : permissions)
        {
            if (hasPermission(perm))
                allAllowed = true;
            else
                return false;
        }
        return allAllowed;
    }

    /*
    * AsyncTask for Register Device
    */
    public class AsyncRegisterDevice extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... params) {
            String msg = "";
            try {
                // Internet status is checked only when Google Play services report SUCCESS. Any
                // exception is logged and its message returned, and no onPostExecute consumes the
                // result.
                if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(SplashActivity.this) == ConnectionResult.SUCCESS) {
                    Helper.checkInternetStatus(SplashActivity.this);
                }
            } catch (Exception ex) {
                msg = "Error :" + ex.getMessage();
                Log.d(SplashActivity.class.getSimpleName(), "Error: " + msg);
            }
            Log.d(SplashActivity.class.getSimpleName(), "AsyncTask completed: " + msg);
            return msg;
        }
    }

}
