/*
 * Looks up the location for the caller through a listener. getLocation stores the listener in a
 * field, reports the last known fix at once and asks for a single fresh update, which
 * onLocationChanged passes to the same field.
 */
package com.ixsavio.timedata.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Hands the listener the device location: the last known one at once, then a fresh fix when it
 * comes. A disabled provider or a missing permission reports no location.
 */
public class Locator implements LocationListener {

    public enum Method {
        GPS(LocationManager.GPS_PROVIDER);

        private final String mProvider;

        Method(String provider) {
            mProvider = provider;
        }
    }

    public interface Listener {
        void onLocationFound(Location location);

        void onLocationNotFound();
    }

    protected LocationManager mLocationManager;
    protected Listener mListener;

    public Locator(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void getLocation(Method method, Listener listener) {
        // A new call replaces the listener, so a pending fix from an earlier call goes to the
        // newest listener.
        mListener = listener;
        try {
            if (!mLocationManager.isProviderEnabled(method.mProvider)) {
                listener.onLocationNotFound();
                return;
            }
            Location lastKnown = mLocationManager.getLastKnownLocation(method.mProvider);
            // With a last known fix the listener can be called twice: now, and again when the
            // fresh fix arrives.
            if (lastKnown != null) {
                listener.onLocationFound(lastKnown);
            }
            // Delivered on the main looper, so the callback runs on the main thread whichever
            // thread called.
            mLocationManager.requestSingleUpdate(method.mProvider, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            listener.onLocationNotFound();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        mListener.onLocationFound(location);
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
