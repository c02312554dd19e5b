/*
 * Tracks the GPS location in two ways that share mLocation: start registers this object for
 * updates that overwrite it, and getLocation pulls the last known fix when GPS is on. getLatitude
 * and getLongitude only read that field, so they return 0 until one of these has set it.
 * GetAddress turns coordinates into a text address through the platform Geocoder.
 */
package com.ixsavio.timedata.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The device location from the GPS provider. Without the location permission or a fix, the
 * location stays null and the coordinates read 0.
 */
public class GPSHelper implements LocationListener {
    private static final String TAG = "[" + GPSHelper.class.getSimpleName() + "]";

    protected Context mContext;
    protected LocationManager mLocationManager;
    protected Location mLocation;
    protected boolean mIsGPSEnabled = false;

    public GPSHelper(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Keeps the location current with each new GPS fix.
     */
    public void start() {
        try {
            // At most one fix every 5000 ms, with no minimum distance between fixes.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, this);
        } catch (SecurityException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Reads whether GPS is on and, when it is, its last known location.
     */
    public Location getLocation() {
        // The enabled flag is refreshed only here, so getIsGPSEnabled reports the state at the
        // last getLocation call.
        mIsGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (mIsGPSEnabled) {
            try {
                Location lastKnown = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                // A null last known fix leaves the previous location in place instead of clearing
                // it.
                if (lastKnown != null) {
                    mLocation = lastKnown;
                }
            } catch (SecurityException e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
        }
        return mLocation;
    }

    public Location getLastLocation() {
        return getLocation();
    }

    public boolean getIsGPSEnabled() {
        return mIsGPSEnabled;
    }

    public double getLatitude() {
        return mLocation != null ? mLocation.getLatitude() : 0;
    }

    public double getLongitude() {
        return mLocation != null ? mLocation.getLongitude() : 0;
    }

    /**
     * The address lines of the first match joined with ", ", or "" when the geocoder knows none.
     */
    public String GetAddress(double latitude, double longitude) throws IOException {
        // Only the first match is asked for; the geocoder needs its backend and can throw
        // IOException without a network.
        List<Address> addresses = new Geocoder(mContext, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
        StringBuilder address = new StringBuilder();
        if (addresses != null && !addresses.isEmpty()) {
            Address first = addresses.get(0);
            // getMaxAddressLineIndex is -1 when the address has no lines, so the loop adds
            // nothing; the two lines "1 Main St" and "Springfield" give "1 Main St, Springfield".
            for (int i = 0; i <= first.getMaxAddressLineIndex(); i++) {
                if (i > 0) {
                    address.append(", ");
                }
                address.append(first.getAddressLine(i));
            }
        }
        return address.toString();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix delivered after start replaces the stored location.
        mLocation = location;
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
