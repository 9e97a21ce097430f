/*
 * Hands addColumn three things: the ContractEntity table name, that table's full CREATE statement
 * with the nullable inStoreAssignment TEXT column as its last column, and that column paired with
 * null. How the table is changed and how rows are filled is left to addColumn.
 */
package com.zenberel.delivery.db

import androidx.sqlite.db.SupportSQLiteDatabase

import ru.mibetec.base.model.database.addColumn

/**
 * Наполняет колонку inStoreAssignment в ContractEntity
 */
object Migration55 : (SupportSQLiteDatabase) -> Unit {
    override fun invoke(database: SupportSQLiteDatabase) {
        // The statement repeats the whole ContractEntity schema rather than only the new column,
        // so a later change to this table's columns has to start from this list.
        // time_slot_contract_id stays the primary key that RoutePointEntity's parentId references.
        database.addColumn(
            "ContractEntity",
            """
            CREATE TABLE IF NOT EXISTS `ContractEntity` (`time_slot_contract_id` INTEGER NOT NULL, `time_slot_id` INTEGER NOT NULL, `is_drop_off_required` INTEGER NOT NULL, `payment` TEXT NOT NULL, `started_datetime` TEXT, `rawStartPoint` TEXT NOT NULL, `finished_datetime` TEXT, `rawFinishPoint` TEXT NOT NULL, `status` TEXT NOT NULL, `group` TEXT NOT NULL, `maxAllowedBuyoutAmount` TEXT, `contract_abandon_fee` TEXT, `contract_late_abandon_fee` TEXT, `charge_abandon_fee_as_late` INTEGER NOT NULL, `abandonFeeApplyStart` INTEGER, `contractAbandonMethods` TEXT NOT NULL, `base_guarantee_amount` TEXT NOT NULL, `estimated_per_minute_guarantee_amount` TEXT NOT NULL, `estimated_total_guarantee_amount` TEXT NOT NULL, `passed_per_minute_guarantee_amount` TEXT NOT NULL, `rulesTitle` TEXT, `rulesUrl` TEXT, `note` TEXT, `vehicleTypeId` INTEGER NOT NULL, `emptyRouteTitle` TEXT, `emptyRouteSubtitle` TEXT, `emptyRouteDescription` TEXT, `timeslotMode` TEXT NOT NULL, `isCompositePaymentEnabled` INTEGER NOT NULL, `guaranteedAmount` TEXT, `guaranteedAmountPerMinute` TEXT, `manualAssignOrders` TEXT NOT NULL, `startPointArrivalInfo` TEXT, `isReturnToStartPointSupposed` INTEGER NOT NULL, `isManualOrdersSelectionAllowed` INTEGER NOT NULL, `isNewTimeslotTariff` INTEGER NOT NULL, `totalCourierPayment` TEXT NOT NULL, `isTotalCourierPaymentApproximate` INTEGER NOT NULL, `rawPayoutDistributionDate` TEXT NOT NULL, `rawPaymentDetailsRows` TEXT NOT NULL, `rawShortTariffDetails` TEXT NOT NULL, `rawFullTariffDetails` TEXT NOT NULL, `rawSimilarTimeSlots` TEXT NOT NULL, `bookable` INTEGER NOT NULL, `rawTagCodes` TEXT NOT NULL, `isNeedOnlyStartedGeoKeypoint` INTEGER NOT NULL, `isConfirmationEnabled` INTEGER NOT NULL, `confirmationPeriodStartBeforeContractStartHours` INTEGER, `confirmationPeriodEndBeforeContractStartHours` INTEGER, `confirmationState` TEXT NOT NULL, `isOnlineModeEnabled` INTEGER NOT NULL, `goOnlineNotificationTitle` TEXT NOT NULL, `onlineTimeInfo` TEXT NOT NULL, `canStartPointExecutionInAnyOrder` INTEGER NOT NULL, `inStoreAssignment` TEXT, PRIMARY KEY(`time_slot_contract_id`))
        """.trimIndent(),
        "inStoreAssignment" to null
        )
    }
}
