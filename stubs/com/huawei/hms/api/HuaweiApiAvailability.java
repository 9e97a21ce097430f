// Stand-in for Huawei Mobile Services' HuaweiApiAvailability (not served here). The Huawei
// stand-ins in stubs/ are always present, so it reports SUCCESS.
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores the context; HMS checks the device instead.
     */
    public int isHuaweiMobileServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
