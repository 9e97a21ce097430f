// Stand-in for Huawei Push Kit's HmsMessageService (com.huawei.hms:push), which is not served here.
// A plain Service; nothing delivers messages to it but a test's own call.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class HmsMessageService extends Service {

    public void onMessageReceived(RemoteMessage message) {}

    public void onNewToken(String token) {}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
