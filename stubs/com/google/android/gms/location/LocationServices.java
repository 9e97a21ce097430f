// Stand-in for Google Play services Location's LocationServices (not served here): one
// in-memory geofencing client per process.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private static GeofencingClient geofencingClient;

    private LocationServices() {
    }

    public static synchronized GeofencingClient getGeofencingClient(Context context) {
        // One shared client here; Play services makes a new one each call.
        if (geofencingClient == null) geofencingClient = new GeofencingClient();
        return geofencingClient;
    }
}
