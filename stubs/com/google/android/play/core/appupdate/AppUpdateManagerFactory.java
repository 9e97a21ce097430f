// Stand-in for Play Core's AppUpdateManagerFactory (com.google.android.play:app-update), not
// served here.
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {
    private AppUpdateManagerFactory() {
    }

    /**
     * Ignores the context, unlike Play Core's factory.
     */
    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
