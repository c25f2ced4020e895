/*
 * Tracks the device location through the GPS and network providers and stores the latest fix as
 * latitude and longitude strings in a private preferences file. The constructor and onResume
 * register one shared listener with each enabled provider and seed lastLocation from the last
 * known GPS fix, or else the network fix. onLocation takes a reported fix, marks a change when it
 * lies 10 metres or more from lastLocation, saves it and unregisters the listener. The change flag
 * waits until the next onResume, which calls reset() and so the subclass hook onReset.
 * createLocationBundle hands the saved coordinates to callers.
 */
package com.zenbenex.pcradio3;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import unnamed.LocationUpdateListener;

public abstract class LocationHandler {

    protected static final String TAG = "LocationHandler";
    private LocationManager locationManager;
    private Context context;
    /**
     * Reference point for the distance check in onLocation; stays null until a last known or
     * reported fix arrives.
     */
    private Location lastLocation;
    /**
     * Set by onLocation when a fix has moved, read by onResume, cleared by reset.
     */
    private boolean locationChanged = false;

    /**
     * Subclass hook run by reset(), after onResume finds the flag set or when reset() is called
     * directly.
     */
    protected abstract void onReset();

    /**
     * One listener instance is registered with both providers, so a single removeUpdates call
     * unregisters both.
     */
    private LocationListener locationListener = new LocationUpdateListener(this);

    /**
     * Registers only the providers enabled at construction, each with a 10000 ms minimum interval
     * and a 500 m minimum distance.
     */
    public LocationHandler(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    10000, 500, locationListener);
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    10000, 500, locationListener);
        }
        logProviderStatus();

        // GPS is preferred and network is the fallback; if both are null, nothing is saved and
        // lastLocation keeps its value.
        Location location = locationManager
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            lastLocation = location;
            saveLocation(lastLocation);
        }
    }

    public static LocationManager getLocationManager(LocationHandler handler) {
        return handler.locationManager;
    }


    /**
     * Registration is repeated here because onPause and onLocation both remove the listener. The
     * last known fix replaces lastLocation without a distance check and without setting
     * locationChanged.
     */
    public void onResume() {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    10000, 500, locationListener);
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    10000, 500, locationListener);
        }
        logProviderStatus();

        Location location = locationManager
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            lastLocation = location;
            saveLocation(lastLocation);
        }
        // Runs reset only when an earlier onLocation saw a move.
        if (locationChanged) {
            reset();
        }
    }

    public void onPause() {
        locationManager.removeUpdates(locationListener);
    }

    public void reset() {
        locationChanged = false;
        onReset();
    }

    /**
     * With no earlier fix, isNearby returns false, so the first fix always counts as a change.
     * Example: a fix 7 m from lastLocation leaves it and the flag unchanged; a fix 25 m away
     * replaces it and sets the flag. In both cases the new fix is saved.
     */
    public void onLocation(Location location) {
        if (location != null && !isNearby(lastLocation, location)) {
            lastLocation = location;
            locationChanged = true;
        }
        saveLocation(location);
        // Unregistering after every delivered fix means each registration yields a single fix
        // until onResume registers again.
        locationManager.removeUpdates(locationListener);
    }

    private SharedPreferences getPreferences()
    {
        return context.getSharedPreferences("location_data", Context.MODE_PRIVATE);
    }

    /**
     * Doubles are stored as their Java string form; commit writes synchronously.
     */
    private void saveLocation(Location location)
    {
        getPreferences().edit().putString("latitude_tag", "" + location.getLatitude())
                .putString("longitude_tag", "" + location.getLongitude()).commit();
    }

    /**
     * Returns null when no location has been saved yet.
     */
    private String getSavedLatitude()
    {
        return  getPreferences().getString("latitude_tag", null);
    }

    private String getSavedLongitude()
    {
        return getPreferences().getString("longitude_tag", null);
    }

    /**
     * Returns false when either fix is null. Location.distanceTo gives metres, and the threshold
     * is strict: 9.9 m is nearby, 10 m is not.
     */
    private static boolean isNearby(Location location1, Location location2) {
        boolean result = false;
        if (location1 != null && location2 != null) {
            Log.i(TAG, "Location distance delta" + location1.distanceTo(location2));
            if (location1.distanceTo(location2) < 10) {
                result = true;
            }
        }
        return result;
    }

    public static void refreshStatus(LocationHandler handler) {
        handler.logProviderStatus();
    }

    private void logProviderStatus() {

        String tvEnabledGPS = "Enabled: "
                + locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        String tvEnabledNet = "Enabled: "
                + locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Log.i(TAG, "tvEnabledGPS " + tvEnabledGPS);
        Log.i(TAG, "tvEnabledNet " + tvEnabledNet);
    }

    /**
     * The values are the saved decimal strings and are null if nothing was saved.
     */
    public Bundle createLocationBundle()
    {
        Bundle bundle = new Bundle();
        String latitude = getSavedLatitude();
        String longitude = getSavedLongitude();
        bundle.putString("latitude", latitude);
        bundle.putString("longitude", longitude);
        return bundle;
    }
}
