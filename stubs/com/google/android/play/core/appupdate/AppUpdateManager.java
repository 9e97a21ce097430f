// Stand-in for Play Core's AppUpdateManager (com.google.android.play:app-update), not served
// here. There is no store behind it: it answers "no update" unless setUpdateAvailable was called
// (by a test), and records each update flow it is asked to start.
package com.google.android.play.core.appupdate;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public final class AppUpdateManager {
    private static AppUpdateInfo current = new AppUpdateInfo(AppUpdateInfo.UPDATE_NOT_AVAILABLE, 0, false, false);
    private static final List<Integer> startedFlows = new ArrayList<>();

    AppUpdateManager() {
    }

    /** Makes the store offer a newer version from now on, for both update types. */
    public static synchronized void setUpdateAvailable(int availableVersionCode) {
        current = new AppUpdateInfo(AppUpdateInfo.UPDATE_AVAILABLE, availableVersionCode, true, true);
    }

    /** The update types of the flows started so far. */
    public static synchronized List<Integer> getStartedFlows() {
        return new ArrayList<>(startedFlows);
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        synchronized (AppUpdateManager.class) {
            return Task.forResult(current);
        }
    }

    /**
     * Only records the update type; unlike Play Core, no update screen opens and no result reaches
     * the activity.
     */
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode) {
        if (!appUpdateInfo.isUpdateTypeAllowed(appUpdateType)) return false;
        synchronized (AppUpdateManager.class) {
            startedFlows.add(appUpdateType);
        }
        return true;
    }
}
