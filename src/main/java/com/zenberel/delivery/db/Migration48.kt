/*
 * Drops the BalanceTransaction table with all its rows; IF EXISTS means a missing table raises no
 * error.
 */
package com.zenberel.delivery.db

import androidx.sqlite.db.SupportSQLiteDatabase

// Удаляем таблицу BalanceTransaction
object Migration48 : (SupportSQLiteDatabase) -> Unit {
    override fun invoke(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE IF EXISTS BalanceTransaction")
    }
}
