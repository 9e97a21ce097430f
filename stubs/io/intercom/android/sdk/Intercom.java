// Stand-in for the Intercom Android SDK's Intercom client (io.intercom.android:intercom-sdk), which
// is not served here. Only the members the app calls; instead of opening Intercom's messenger it
// keeps what was asked for, so that a test can read it.
package io.intercom.android.sdk;

public final class Intercom {
    private static final Intercom CLIENT = new Intercom();

    private volatile boolean messengerOpen;
    private volatile String composerMessage;

    public static Intercom client() {
        return CLIENT;
    }

    public void displayMessenger() {
        messengerOpen = true;
    }

    public void displayMessageComposer(String initialMessage) {
        messengerOpen = true;
        composerMessage = initialMessage;
    }

    /** Stand-in only: whether the messenger was opened. */
    public boolean isMessengerOpen() {
        return messengerOpen;
    }

    /** Stand-in only: the message the composer was last opened with. */
    public String getComposerMessage() {
        return composerMessage;
    }
}
