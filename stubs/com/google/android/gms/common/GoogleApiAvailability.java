// Stand-in for Google Play services' GoogleApiAvailability (not served here). The stand-ins of
// Play services in stubs/ are always present, so it reports SUCCESS.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS here, while Play services checks the services installed on the device.
        return ConnectionResult.SUCCESS;
    }
}
