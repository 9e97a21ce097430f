// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), not served here.
// Recorded non-fatal exceptions are kept in memory, so a test can read what was reported.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<Throwable> recorded = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void recordException(Throwable throwable) {
        if (throwable == null) return;
        recorded.add(throwable);
    }

    /**
     * Stub-only accessor; Firebase Crashlytics has no such method and uploads reports instead.
     */
    public synchronized List<Throwable> getRecordedExceptions() {
        return new ArrayList<>(recorded);
    }
}
