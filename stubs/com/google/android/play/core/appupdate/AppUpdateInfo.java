// Stand-in for Play Core's AppUpdateInfo (com.google.android.play:app-update), not served here.
package com.google.android.play.core.appupdate;

/**
 * Play Core keeps these availability codes in UpdateAvailability; this stub puts them here and has
 * no code 3 (update in progress).
 */
public final class AppUpdateInfo {
    /** UpdateAvailability codes: 1 no update, 2 update available. */
    public static final int UPDATE_NOT_AVAILABLE = 1;
    public static final int UPDATE_AVAILABLE = 2;

    private final int updateAvailability;
    private final int availableVersionCode;
    private final boolean immediateAllowed;
    private final boolean flexibleAllowed;

    AppUpdateInfo(int updateAvailability, int availableVersionCode, boolean immediateAllowed, boolean flexibleAllowed) {
        this.updateAvailability = updateAvailability;
        this.availableVersionCode = availableVersionCode;
        this.immediateAllowed = immediateAllowed;
        this.flexibleAllowed = flexibleAllowed;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public int availableVersionCode() {
        return availableVersionCode;
    }

    /** appUpdateType: 0 flexible, 1 immediate (AppUpdateType). */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        if (updateAvailability != UPDATE_AVAILABLE) return false;
        return appUpdateType == 1 ? immediateAllowed : appUpdateType == 0 && flexibleAllowed;
    }
}
