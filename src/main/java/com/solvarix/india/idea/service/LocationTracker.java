package com.solvarix.india.idea.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.solvarix.india.idea.models.LocationModel;
import com.solvarix.india.idea.utils.Idea;

/**
 * Started by SplashActivity and stopped by Helper.stopServices. While it runs, every fix from the
 * GPS and network providers replaces Idea.location, which the login, the form submission and the
 * sync send as locData.
 */
public class LocationTracker extends Service implements LocationListener {

    private static final String TAG = "LocationTracker";
    /**
     * Shortest time between two updates from one provider, in milliseconds.
     */
    private static final long MIN_TIME = 60 * 1000;
    /**
     * Shortest distance between two updates from one provider, in metres.
     */
    private static final float MIN_DISTANCE = 10;

    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return;
        // The last known fix fills the model at once; the updates keep it current afterwards.
        Location last = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime()))
                    last = known;
                locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this);
            } catch (SecurityException e) {
                // The location permission was refused: Idea.location keeps its last value.
                Log.e(TAG, e.getMessage(), e);
            } catch (IllegalArgumentException e) {
                // The device has no such provider.
                Log.e(TAG, e.getMessage(), e);
            }
        }
        if (last != null)
            onLocationChanged(last);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (locationManager != null)
            locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A new model replaces the old one, so a reader never sees half of one fix and half of the
     * next. All values are text, as LocationModel holds them; ts is the fix time in epoch ms.
     */
    @Override
    public void onLocationChanged(Location location) {
        LocationModel model = new LocationModel();
        model.lat = String.valueOf(location.getLatitude());
        model.lon = String.valueOf(location.getLongitude());
        model.acc = location.hasAccuracy() ? String.valueOf(location.getAccuracy()) : "";
        model.alt = location.hasAltitude() ? String.valueOf(location.getAltitude()) : "";
        model.provider = location.getProvider() != null ? location.getProvider() : "";
        model.speed = location.hasSpeed() ? String.valueOf(location.getSpeed()) : "";
        model.direction = location.hasBearing() ? String.valueOf(location.getBearing()) : "";
        model.ts = String.valueOf(location.getTime());
        Idea.location = model;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
