/*
 * Adds isArchiveLoggingEnabled to AppServerConfig; every existing row gets 0, the default that a
 * NOT NULL added column needs.
 */
package com.zenberel.delivery.db

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration5 : (SupportSQLiteDatabase) -> Unit {
    override fun invoke(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `AppServerConfig` ADD COLUMN `isArchiveLoggingEnabled` INTEGER NOT NULL DEFAULT 0")
    }
}
