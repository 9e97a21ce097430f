/*
 * Empties OrderEntity and ContractEntity and rebuilds RoutePointEntity from scratch, so no old
 * rows survive. The new parentId column references ContractEntity's time_slot_contract_id and
 * cascades deletes and updates.
 */
package com.zenberel.delivery.db

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration54 : (SupportSQLiteDatabase) -> Unit {
    override fun invoke(database: SupportSQLiteDatabase) {
        // Dropped first, so the create below always builds the new layout.
        database.execSQL("DROP TABLE IF EXISTS RoutePointEntity")
        database.execSQL("DELETE FROM OrderEntity")
        database.execSQL("DELETE FROM ContractEntity")
        // A null parentId is allowed and is not checked against ContractEntity.
        database.execSQL("CREATE TABLE IF NOT EXISTS `RoutePointEntity` (`pointId` INTEGER NOT NULL, `orderId` INTEGER NOT NULL, `parentId` INTEGER, `address` TEXT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `subwayStationName` TEXT, `subwayStationColor` TEXT, `estimatedArrivalDatetime` INTEGER, `estimatedLateArrivalDatetime` INTEGER, `estimatedVisitedDatetime` INTEGER, `executionStatus` TEXT, `compositePayAmount` TEXT NOT NULL, `isTimeHidden` INTEGER NOT NULL, `pointDeliveryStatus` TEXT, PRIMARY KEY(`pointId`), FOREIGN KEY(`parentId`) REFERENCES `ContractEntity`(`time_slot_contract_id`) ON UPDATE CASCADE ON DELETE CASCADE )")
    }
}
