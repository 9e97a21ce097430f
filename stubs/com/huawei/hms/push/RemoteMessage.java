// Stand-in for Huawei Push Kit's RemoteMessage (com.huawei.hms:push): only the data map the app reads.
package com.huawei.hms.push;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    public Map<String, String> getDataOfMap() {
        return data;
    }
}
