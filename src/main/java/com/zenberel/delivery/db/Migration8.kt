/*
 * Drops OrderViewEntity; without IF EXISTS, the statement fails if the table is absent.
 */
package com.zenberel.delivery.db

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration8 : (SupportSQLiteDatabase) -> Unit {
    override fun invoke(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE `OrderViewEntity`")
    }
}
