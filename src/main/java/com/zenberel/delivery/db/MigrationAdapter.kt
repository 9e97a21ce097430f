/*
 * Adapts a plain function to a Room Migration: key 48 in AppDatabase.MIGRATIONS becomes the step
 * from 47 to 48, and migrate just calls the function.
 */
package com.zenberel.delivery.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** Hands one of the app's migration functions to Room as the step from version - 1 to [version]. */
class MigrationAdapter(
    version: Int,
    private val migration: (SupportSQLiteDatabase) -> Unit,
) : Migration(version - 1, version) {
    override fun migrate(db: SupportSQLiteDatabase) = migration(db)
}
