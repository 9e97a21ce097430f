// Stand-in for Google Play services Location's GeofenceStatusCodes (not served here).
package com.google.android.gms.location;

public final class GeofenceStatusCodes {
    public static final int SUCCESS = 0;
    public static final int ERROR = 13;
    public static final int GEOFENCE_NOT_AVAILABLE = 1000;
    public static final int GEOFENCE_TOO_MANY_GEOFENCES = 1001;
    public static final int GEOFENCE_TOO_MANY_PENDING_INTENTS = 1002;
    public static final int GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION = 1004;

    private GeofenceStatusCodes() {
    }

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SUCCESS: return "SUCCESS";
            case ERROR: return "ERROR";
            case GEOFENCE_NOT_AVAILABLE: return "GEOFENCE_NOT_AVAILABLE";
            case GEOFENCE_TOO_MANY_GEOFENCES: return "GEOFENCE_TOO_MANY_GEOFENCES";
            case GEOFENCE_TOO_MANY_PENDING_INTENTS: return "GEOFENCE_TOO_MANY_PENDING_INTENTS";
            case GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION: return "GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION";
            // Any other code gives this text here, while Play services first tries the common
            // status code names such as NETWORK_ERROR.
            default: return "unknown status code: " + statusCode;
        }
    }
}
