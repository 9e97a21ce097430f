/*
 * Adds isNeedAskDocsSelfEmploymentInRegistration to AppServerConfig; existing rows get 0, the
 * default that NOT NULL requires when a column is added.
 */
package com.zenberel.delivery.db

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration7 : (SupportSQLiteDatabase) -> Unit {
    override fun invoke(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `AppServerConfig` ADD COLUMN `isNeedAskDocsSelfEmploymentInRegistration` INTEGER NOT NULL DEFAULT 0")
    }
}
