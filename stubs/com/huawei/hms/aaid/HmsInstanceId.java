// Stand-in for Huawei Mobile Services' HmsInstanceId (com.huawei.hms:push), which is not served
// here. Only the members the app calls: the token is made once per process from a random UUID.
package com.huawei.hms.aaid;

import android.content.Context;
import java.util.UUID;

public final class HmsInstanceId {
    private static final String TOKEN = "hms-" + UUID.randomUUID();

    private HmsInstanceId() {}

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /** The push token for [appId] in [scope] ("HCM" for push). */
    public String getToken(String appId, String scope) {
        // Ignores appId and scope; HMS's getToken can throw ApiException.
        return TOKEN;
    }
}
