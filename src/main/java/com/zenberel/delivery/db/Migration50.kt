/*
 * Creates AccountSecuritySessionData keyed by phoneNumber, so it holds one row per number; IF NOT
 * EXISTS leaves an existing table untouched.
 */
package com.zenberel.delivery.db

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration50 : (SupportSQLiteDatabase) -> Unit {
    override fun invoke(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `AccountSecuritySessionData` (`phoneNumber` TEXT NOT NULL, `verificationCode` TEXT NOT NULL, `verificationSpec` TEXT NOT NULL, `isFirstUpload` INTEGER NOT NULL, PRIMARY KEY(`phoneNumber`))")
    }
}
