/*
 * Checks how DatabaseModule opens the app database. Each country and language pair gets its own
 * file, and the DAOs read back what they write. The second test writes a database file at schema
 * version 47 under the name DatabaseModule will use. It then lets DatabaseModule open that file
 * and checks that the registered migrations bring the file up to AppDatabase.VERSION without
 * losing data.
 */
package com.zenberel.delivery.db

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.model.country.Language
import ru.mibetec.model.hyperlocal.local.BaseHireHyperLocalInfo
import ru.mibetec.model.hyperlocal.local.HireHyperLocalDao
import ru.mibetec.model.hyperlocal.local.HireHyperLocalInfo

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * The id is 0 so the AUTOINCREMENT column assigns a real id on insert. The tests compare rows
     * with their id copied from the stored row.
     */
    private fun info(title: String) = HireHyperLocalInfo(0, title, "sub", "Go", "10-20", listOf("a", "b"), null, null, BaseHireHyperLocalInfo("Saved", null, "OK"))

    @Test
    fun eachCountryAndLanguageHasItsOwnDatabaseWithWorkingDaos() {
        val module = DatabaseModule()
        val indonesian = module.createAppDatabase(context, Country.ID, Language.ID)
        // Within one module, asking for the model database with the same country and language
        // returns the same instance as the app database.
        assertSame(indonesian, module.createModelDatabase(context, Country.ID, Language.ID))

        val dao = indonesian.getDao(HireHyperLocalDao::class.java)
        // Clearing inside the same transaction as the insert leaves exactly one row, so single()
        // below cannot fail on leftover rows.
        indonesian.runInTransaction { dao.clear(); dao.insert(info("Deliver near home")) }
        val stored = dao.getAll().single()
        assertEquals(info("Deliver near home").copy(id = stored.id), stored)

        val english = DatabaseModule().createAppDatabase(context, Country.ID, Language.EN)
        // A new module with only the language changed sees an empty table, so the language is part
        // of which database is opened.
        assertTrue(english.getDao(HireHyperLocalDao::class.java).getAll().isEmpty())
        // The file for the Indonesian country and language pair is on disk under a name built from
        // both.
        assertTrue(context.getDatabasePath("database_id_id").exists())
    }

    @Test
    fun registeredMigrationsUpgradeAVersion47File() {
        // The helper must write the exact file that DatabaseModule will open below.
        val name = DatabaseModule.databaseName(Country.BR, Language.PT)
        val config = SupportSQLiteOpenHelper.Configuration.builder(context)
            .name(name)
            .callback(object : SupportSQLiteOpenHelper.Callback(47) {
                override fun onCreate(db: SupportSQLiteDatabase) {
                    // The tables of version 47 that the later migrations and the entities touch.
                    db.execSQL("CREATE TABLE `BalanceTransaction` (`id` INTEGER PRIMARY KEY NOT NULL)")
                    db.execSQL("CREATE TABLE `AppServerConfig` (`id` INTEGER PRIMARY KEY NOT NULL)")
                    db.execSQL("CREATE TABLE `OrderEntity` (`id` INTEGER PRIMARY KEY NOT NULL)")
                    db.execSQL("CREATE TABLE `ContractEntity` (`time_slot_contract_id` INTEGER NOT NULL, PRIMARY KEY(`time_slot_contract_id`))")
                    db.execSQL("CREATE TABLE `GovernmentSubsidy` (`id` INTEGER NOT NULL, `title` TEXT, `isActive` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                    db.execSQL("CREATE TABLE `HireHyperLocalInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `subtitle` TEXT, `ctaText` TEXT, `incomeRange` TEXT, `moreDetails` TEXT, `headerImageStr` TEXT, `da_popup_title` TEXT, `da_popup_subtitle` TEXT, `da_popup_ctaText` TEXT, `da_popup_inputHint` TEXT, `success_popup_title` TEXT, `success_popup_subtitle` TEXT, `success_popup_ctaText` TEXT)")
                    // A row written before the upgrade is checked afterwards to confirm the
                    // migrations keep existing data.
                    db.execSQL("INSERT INTO `HireHyperLocalInfo` (`title`) VALUES ('kept')")
                }

                // The file is new, so only onCreate runs, and the upgrade hook is never reached.
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
            })
            .build()
        // Reading writableDatabase forces the file to be created at version 47. Closing it
        // releases the file before DatabaseModule opens it.
        FrameworkSQLiteOpenHelperFactory().create(config).apply { writableDatabase; close() }

        // Opening the file through DatabaseModule runs every registered migration from 47 up to
        // AppDatabase.VERSION.
        val database = DatabaseModule().createAppDatabase(context, Country.BR, Language.PT)

        assertEquals("kept", database.getDao(HireHyperLocalDao::class.java).getAll().single().title)
        // The raw SQLite handle under Room is used to inspect the file's version and tables
        // directly.
        val sqlite = database.roomDatabase.openHelper.readableDatabase
        assertEquals(AppDatabase.VERSION, sqlite.version)
        val tables = sqlite.query("SELECT name FROM sqlite_master WHERE type = 'table'").use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
        assertTrue(tables.containsAll(listOf("ImportantContractNotification", "AccountSecuritySessionData", "RoutePointEntity")))
        assertTrue("BalanceTransaction" !in tables)
        // Preparing the query fails if either column is missing, so it checks that columns added
        // by the migrations exist. The cursor is closed without reading any rows.
        sqlite.query("SELECT inStoreAssignment, geoCodingQueryLength FROM ContractEntity, AppServerConfig").close()
    }
}
