// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (com.google.firebase:firebase-messaging),
// which is not served here. Only the members the app calls: the token is made once per process
// from a random UUID, as Firebase hands each installation its own token.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import java.util.UUID;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final String token = "fcm-" + UUID.randomUUID();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Returns an already finished task; Firebase's token task may complete later.
     */
    public Task<String> getToken() {
        return Task.forResult(token);
    }
}
