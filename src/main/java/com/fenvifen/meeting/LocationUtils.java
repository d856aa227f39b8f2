/*
 * Keeps one instance per application context that tracks the device's newest location fix.
 * getLocation seeds mLocation from the newest last-known fix of the enabled providers, then
 * registers mListener once on the main looper. After that, every non-null update overwrites
 * mLocation. showLocation reads that volatile field without a lock, so it returns null until
 * getLocation has found a fix or an update has arrived.
 */
package com.fenvifen.meeting;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.fenvifen.avconsdk.util.MLog;

import java.util.List;

/**
 * The device's position for the GPS push: getLocation starts listening to the location
 * providers, showLocation gives the latest fix (null while there is none).
 */
public class LocationUtils {
    private static final String TAG = "LocationUtils";
    private static final long MIN_TIME_MS = 5000;
    private static final float MIN_DISTANCE_M = 1f;

    /**
     * Replaced whenever getInstance receives a different application context, so callers passing
     * one context share one listener registration.
     */
    private static LocationUtils sInstance;

    private final Context mContext;
    private final LocationManager mLocationManager;
    /**
     * Volatile because the listener writes it on the main looper while showLocation, which takes
     * no lock, may read it from any thread.
     */
    private volatile Location mLocation;
    /**
     * Set once registration has happened and never cleared, so later getLocation calls only
     * refresh from the last-known fixes.
     */
    private boolean mListening;

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                mLocation = location;
            }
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
    };

    public static synchronized LocationUtils getInstance(Context context) {
        // Falls back to the given context when it has no application context, so the singleton
        // does not hold an activity when an application context exists.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compared by identity: any other context object builds a new instance with a fresh,
        // unregistered listener.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new LocationUtils(app);
        }
        return sInstance;
    }

    private LocationUtils(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Takes the last known fix and starts listening to every enabled provider. Without the
     * location permission or a provider it does nothing.
     */
    public synchronized void getLocation() {
        if (mLocationManager == null || !hasPermission()) {
            MLog.w(TAG, "getLocation: no location permission or service");
            return;
        }
        try {
            // Only enabled providers are returned, so a provider enabled after registration gets
            // no listener from this instance.
            List<String> providers = mLocationManager.getProviders(true);
            for (String provider : providers) {
                Location last = mLocationManager.getLastKnownLocation(provider);
                // Keeps the newest fix by timestamp: with a GPS fix at time 1000 and a network fix
                // at 2000, the network fix wins whatever the provider order.
                if (last != null && (mLocation == null || last.getTime() > mLocation.getTime())) {
                    mLocation = last;
                }
            }
            if (!mListening) {
                for (String provider : providers) {
                    mLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, mListener, Looper.getMainLooper());
                    // Set inside the loop, so an empty provider list leaves it false and the next
                    // getLocation call tries to register again.
                    mListening = true;
                }
            }
        } catch (SecurityException e) {
            // Permission can be revoked between hasPermission and these calls, which then throw
            // SecurityException; the call is only logged.
            MLog.w(TAG, "getLocation: " + e.getMessage());
        }
    }

    /**
     * The latest fix, or null.
     */
    public Location showLocation() {
        return mLocation;
    }
}
