/*
 * Declares the Room database: its three entity tables, its schema version and the migrations that
 * DatabaseModule registers. Every DAO accessor builds a new object on each call; some are given
 * this database and others are built without it. VERSION and MIGRATIONS must move together:
 * raising VERSION to n needs an entry at key n, because MigrationAdapter turns key n into the step
 * from n - 1 to n.
 */
package com.zenberel.delivery.db

import androidx.room.RoomDatabase
import com.zenberel.delivery.model.subsidies.local.GovernmentSubsidy
import com.zenberel.delivery.model.subsidies.local.GovernmentSubsidyDao
import com.zenberel.delivery.model.subsidies.local.GovernmentSubsidyStorage
import ru.mibetec.model.hyperlocal.local.HireHyperLocalDao
import ru.mibetec.model.hyperlocal.local.HireHyperLocalDaoImpl
import ru.mibetec.model.hyperlocal.local.HireHyperLocalInfo

/**
 * The app's Room database, one file per country and language (see [DatabaseModule]). Room
 * generates its schema and opening code (AppDatabase_Impl); the data access objects are the hand
 * written implementations below, reached through Database.getDao.
 */
@androidx.room.Database(
    entities = [GovernmentSubsidy::class, HireHyperLocalInfo::class, ru.mibetec.model.account_security.local.AccountSecuritySessionData::class],
    version = AppDatabase.VERSION,
    exportSchema = false,
)
/**
 * Abstract because Room requires it; Room.databaseBuilder in DatabaseModule instantiates the
 * implementation Room provides.
 */
abstract class AppDatabase : RoomDatabase() {
    /**
     * A new DAO on every call, holding this database, so anything that keeps the DAO also keeps
     * the database.
     */
    fun governmentSubsidyStorage(): GovernmentSubsidyStorage = GovernmentSubsidyDao(this)

    fun hireHyperLocalDao(): HireHyperLocalDao = HireHyperLocalDaoImpl(this)

    /**
     * Unlike governmentSubsidyStorage and the account security DAO, this one and the other
     * no-argument DAOs are given nothing from this database here.
     */
    fun orderDao(): ru.mibetec.model.order.local.OrderDao = ru.mibetec.model.order.local.OrderDao()

    fun orderBatchDao(): storage.OrderBatchDao = storage.OrderBatchDao()

    fun maskingRecordDao(): ru.mibetec.model.telspielnumbermasking.local.MaskingRecordDao =
        ru.mibetec.model.telspielnumbermasking.local.MaskingRecordDao()

    fun accountSecuritySessionDao() = ru.mibetec.model.account_security.local.AccountSecuritySessionDao(this)

    fun messageTopicDao() = com.zenberel.delivery.model.messages.topic.message.local.MessageTopicDao()

    fun reportTopicDao() = com.zenberel.delivery.model.messages.topic.report.local.ReportTopicDao()

    fun checkInDao(): ru.mibetec.model.checkin.local.CheckInDao = ru.mibetec.model.checkin.local.CheckInDao()

    fun announcementDao(): com.zenberel.delivery.model.announcement.local.AnnouncementDao =
        com.zenberel.delivery.model.announcement.local.AnnouncementDao()

    /**
     * mapOf keeps insertion order. DatabaseModule turns each entry into a Room Migration, and Room
     * chains those by start and end version when a file is older than VERSION.
     */
    companion object {
        /** The schema version the last migration, Migration55, brings a file to. */
        const val VERSION = 55

        /**
         * The migrations there are, each registered at the version it brings the file to.
         * Those to versions 9 to 47 are not in the program, so a file of version 8 to 46 cannot be
         * opened.
         */
        val MIGRATIONS: Map<Int, (androidx.sqlite.db.SupportSQLiteDatabase) -> Unit> = mapOf(
            5 to Migration5,
            6 to Migration6,
            7 to Migration7,
            8 to Migration8,
            48 to Migration48,
            49 to Migration49,
            50 to Migration50,
            51 to Migration51,
            52 to Migration52,
            53 to Migration53,
            54 to Migration54,
            55 to Migration55,
        )
    }
}
