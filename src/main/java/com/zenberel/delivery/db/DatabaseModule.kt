/*
 * Opens the per-country, per-language Room file and caches the Database wrapper in a process-wide
 * map keyed by file name. Both create methods return that same cached object. Because the map
 * lives in the companion, new module instances share it. Access is serialized on the map itself,
 * so two threads asking for the same file get one instance.
 */
package com.zenberel.delivery.db

import android.content.Context
import androidx.room.Room
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.model.country.Language
import ru.mibetec.base.model.database.Database
import ru.mibetec.base.model.database.DatabaseProvider

/**
 * Opens the app database. Each country and language has its own file, since what it caches comes
 * from that country's server in that language; a file is opened once and then shared, by
 * [createAppDatabase] and [createModelDatabase] alike, for the life of the process (the component,
 * and with it this module, is built anew at each sign-in).
 */
class DatabaseModule {
    fun createAppDatabase(context: Context, country: Country, language: Language): Database =
        synchronized(databases) {
            val name = databaseName(country, language)
            databases.getOrPut(name) {
                // applicationContext keeps the cached database from holding the caller's Activity
                // for as long as the process lives.
                val roomDatabase = Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, name)
                    .addMigrations(*AppDatabase.MIGRATIONS.map { (version, migration) -> MigrationAdapter(version, migration) }.toTypedArray())
                    // The DAOs are synchronous and the providers call them on whatever thread
                    // they run on, the main one included.
                    .allowMainThreadQueries()
                    .build()
                Database(roomDatabase)
            }
        }

    fun createModelDatabase(context: Context, country: Country, language: Language): DatabaseProvider =
        createAppDatabase(context, country, language)

    companion object {
        // Entries are only ever added in this class, so a file once opened stays in the map until
        // the process ends.
        private val databases = HashMap<String, Database>()

        /** For example "database_tr_en" for Turkey in English. */
        @JvmStatic
        fun databaseName(country: Country, language: Language): String =
            "database_${country.name.lowercase()}_${language.apiCode}"
    }
}
