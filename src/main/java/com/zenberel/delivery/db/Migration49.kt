/*
 * Creates ImportantContractNotification, which holds message text keyed by an auto-assigned
 * notificationId; IF NOT EXISTS leaves an existing table and its rows untouched.
 */
package com.zenberel.delivery.db

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Создание таблицы ImportantContractNotification
 */
object Migration49 : (SupportSQLiteDatabase) -> Unit {
    override fun invoke(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `ImportantContractNotification` (`notificationId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message` TEXT NOT NULL)")
    }
}
