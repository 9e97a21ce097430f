/*
 * Runs migration objects directly against an in-memory SQLite database whose tables each test
 * creates by hand. It then checks the resulting schema and data. Each migration is called as a
 * function on the open database, in order. The helper and database are opened fresh before each
 * test and closed after it, so no schema is carried from one test to the next.
 */
package com.zenberel.delivery.db

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MigrationsTest {
    /**
     * Opened in open() and closed in close(); the migrations under test only see db.
     */
    private lateinit var helper: SupportSQLiteOpenHelper
    private lateinit var db: SupportSQLiteDatabase

    @Before
    fun open() {
        // A null name gives an in-memory database. The callbacks do nothing, so the database
        // starts with no tables.
        val config = SupportSQLiteOpenHelper.Configuration.builder(ApplicationProvider.getApplicationContext())
            .name(null)
            .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                override fun onCreate(db: SupportSQLiteDatabase) {}
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            })
            .build()
        helper = FrameworkSQLiteOpenHelperFactory().create(config)
        db = helper.writableDatabase
    }

    @After
    fun close() = helper.close()

    /**
     * Reads every table name from sqlite_master.
     */
    private fun tables(): List<String> = db.query("SELECT name FROM sqlite_master WHERE type = 'table'").use { c ->
        List(c.count) { c.moveToNext(); c.getString(0) }
    }

    /** Inserts a row giving [values] and 0 to every other NOT NULL column. */
    private fun insert(table: String, values: Map<String, Any>) {
        val notNull = db.query("PRAGMA table_info(`$table`)").use { c ->
            List(c.count) { c.moveToNext(); if (c.getInt(c.getColumnIndexOrThrow("notnull")) == 1) c.getString(1) else null }.filterNotNull()
        }
        // Joins the NOT NULL columns and the given keys, with duplicates removed. A NOT NULL
        // column that was not given gets 0, so a table that gained required columns in a migration
        // still accepts the row.
        val columns = (notNull + values.keys).distinct()
        db.execSQL(
            "INSERT INTO `$table` (${columns.joinToString { "`$it`" }}) VALUES (${columns.joinToString { "?" }})",
            columns.map { values[it] ?: 0 }.toTypedArray()
        )
    }

    @Test
    fun earlyMigrationsAddConfigColumnsWithDefaultsAndDropTheOrderView() {
        db.execSQL("CREATE TABLE `AppServerConfig` (`id` INTEGER PRIMARY KEY NOT NULL)")
        db.execSQL("INSERT INTO `AppServerConfig` (`id`) VALUES (1)")
        db.execSQL("CREATE TABLE `OrderViewEntity` (`id` INTEGER PRIMARY KEY NOT NULL)")

        // Runs the migrations in order on one existing AppServerConfig row, so the new columns
        // must take defaults for rows that were already there.
        listOf(Migration5, Migration6, Migration7, Migration8).forEach { it(db) }

        db.query("SELECT isArchiveLoggingEnabled, codPaymentLinkSmsResendIntervalSeconds, isNeedAskDocsSelfEmploymentInRegistration FROM AppServerConfig").use {
            assertTrue(it.moveToFirst())
            // The existing row ends up with 0, 60 and 0 in the three new columns.
            assertEquals(listOf(0, 60, 0), listOf(it.getInt(0), it.getInt(1), it.getInt(2)))
        }
        assertFalse("OrderViewEntity" in tables())
    }

    @Test
    fun contractMigrationsKeepRoutePointsTiedToTheirContract() {
        db.execSQL("CREATE TABLE `BalanceTransaction` (`id` INTEGER PRIMARY KEY NOT NULL)")
        db.execSQL("CREATE TABLE `OrderEntity` (`id` INTEGER PRIMARY KEY NOT NULL)")
        db.execSQL("CREATE TABLE `ContractEntity` (`time_slot_contract_id` INTEGER NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`time_slot_contract_id`))")
        db.execSQL("INSERT INTO `OrderEntity` VALUES (1)")

        // Runs migrations 48 to 54 in sequence on tables at their version-47 shape.
        listOf(Migration48, Migration49, Migration50, Migration51, Migration52, Migration53, Migration54).forEach { it(db) }

        assertFalse("BalanceTransaction" in tables())
        assertTrue(tables().containsAll(listOf("ImportantContractNotification", "AccountSecuritySessionData", "AppServerConfig")))
        // The OrderEntity row inserted before these migrations is not kept.
        db.query("SELECT COUNT(*) FROM OrderEntity").use { it.moveToFirst(); assertEquals(0, it.getInt(0)) }

        // ContractEntity as it stood before Migration55: its schema less inStoreAssignment.
        Migration55(db)
        db.execSQL("ALTER TABLE ContractEntity DROP COLUMN inStoreAssignment")
        // After the column is dropped, the helper fills every other NOT NULL column with 0.
        insert("ContractEntity", mapOf("time_slot_contract_id" to 8, "status" to "started"))
        // This route point references contract 8 through parentId.
        insert("RoutePointEntity", mapOf("pointId" to 1, "parentId" to 8, "address" to "Main st"))

        // Migration55 runs on the table in its older shape, as an installed app would meet it.
        Migration55(db)

        db.query("SELECT status, inStoreAssignment FROM ContractEntity WHERE time_slot_contract_id = 8").use {
            assertTrue(it.moveToFirst())
            assertEquals("started", it.getString(0))
            // The existing contract keeps its status and gets inStoreAssignment as null.
            assertNull(it.getString(1))
        }
        // Room turns foreign keys on when it opens the migrated database.
        db.execSQL("PRAGMA foreign_keys = ON")
        db.execSQL("DELETE FROM ContractEntity WHERE time_slot_contract_id = 8")
        // With foreign keys on, deleting contract 8 must also remove its route point, so
        // Migration55 has to keep that link.
        db.query("SELECT COUNT(*) FROM RoutePointEntity").use { it.moveToFirst(); assertEquals(0, it.getInt(0)) }
    }
}
