/*
 * Adds codPaymentLinkSmsResendIntervalSeconds to AppServerConfig; existing rows get 60, the
 * default that the NOT NULL column requires.
 */
package com.zenberel.delivery.db

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration6 : (SupportSQLiteDatabase) -> Unit {
    override fun invoke(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `AppServerConfig` ADD COLUMN `codPaymentLinkSmsResendIntervalSeconds` INTEGER NOT NULL DEFAULT 60")
    }
}
