package com.solvarix.india.idea.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvarix.india.idea.models.LocationModel;

/**
 * Base of the app's screens. A screen sets its own content view, toolbar and bindings, and calls
 * initialize() itself; this class adds the toast, the wait dialog, field helpers and the device
 * location. Back keeps its default behaviour.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    private ProgressDialog progressDialog;

    /**
     * Looks up the views and sets up the screen; called by the screen after setContentView.
     */
    protected abstract void initialize();

    /**
     * Refreshes the part of the screen that type names, e.g. "Location" or "message".
     */
    protected abstract void updateUI(String type);

    /**
     * The screen's own way back, for the screens that route Back or Up to it.
     */
    protected abstract void goBack();

    /**
     * The toolbar's view id, or 0 when the screen sets up its toolbar itself (all screens do).
     */
    protected abstract int onCreateViewToolbarId();

    /**
     * Shows a short toast; safe to call from a worker thread.
     */
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a wait dialog with message that the user cannot dismiss; a second call while it shows
     * changes its message. Call from the UI thread.
     */
    public void showDialogPopup(String message) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Closes the wait dialog if it shows; does nothing otherwise, also once the screen is finishing.
     */
    public void dismissDialogPopup() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // The window may already be gone when the screen has finished.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * The field's text without surrounding spaces.
     */
    public String get(EditText editText) {
        return editText.getText().toString().trim();
    }

    public void set(TextView textView, String value) {
        textView.setText(value);
    }

    /**
     * Makes Idea.location the device's latest known location, taken from whichever enabled provider
     * has the newest fix, filled as LocationTracker fills it. Without location permission, or with
     * no fix yet, Idea.location stays as it was.
     */
    public void location() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Location latest = null;
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (latest == null || last.getTime() > latest.getTime())) {
                    latest = last;
                }
            }
            if (latest != null) {
                LocationModel model = new LocationModel();
                model.lat = String.valueOf(latest.getLatitude());
                model.lon = String.valueOf(latest.getLongitude());
                model.acc = latest.hasAccuracy() ? String.valueOf(latest.getAccuracy()) : "";
                model.alt = latest.hasAltitude() ? String.valueOf(latest.getAltitude()) : "";
                model.provider = latest.getProvider() != null ? latest.getProvider() : "";
                model.speed = latest.hasSpeed() ? String.valueOf(latest.getSpeed()) : "";
                model.direction = latest.hasBearing() ? String.valueOf(latest.getBearing()) : "";
                model.ts = String.valueOf(latest.getTime());
                Idea.location = model;
            }
        } catch (SecurityException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public Activity getActivity() {
        return this;
    }
}
