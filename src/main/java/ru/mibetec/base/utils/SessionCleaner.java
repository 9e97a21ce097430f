package ru.mibetec.base.utils;

import io.reactivex.Completable;

/**
 *  Clear data from module with ask sessionKey
 */
public interface SessionCleaner {

    String getSessionKey();

    /**
     * Completes once this module's data for the session is cleared.
     */
    Completable clearSession();
}
