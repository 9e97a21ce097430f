/*
 * Replaces AppServerConfig with an empty table whose column list matches the previous one minus
 * isOrderWithPrescriptionDrugsRequired; rebuilding the table is how that column goes away here.
 * All stored config rows are discarded, and none are copied into the new table.
 */
package com.zenberel.delivery.db

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Removes isOrderWithPrescriptionDrugsRequired from the AppServerConfig table
 */
object Migration53 : (SupportSQLiteDatabase) -> Unit {
    override fun invoke(database: SupportSQLiteDatabase) {
        // Must run before the create: IF NOT EXISTS would otherwise keep the old table, which
        // still holds the removed column.
        database.execSQL("DROP TABLE IF EXISTS AppServerConfig")
        // geoCodingQueryLength stays as the last column. Any later rebuild of this table has to
        // start from this list rather than from the earlier one that still had the prescription
        // column.
        database.execSQL("CREATE TABLE IF NOT EXISTS `AppServerConfig` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appMinVersion` INTEGER NOT NULL, `verificationSmsResendInterval` INTEGER NOT NULL, `dispatchSmsCodeResendInterval` INTEGER NOT NULL, `timeToShowLatePointTimerMinutes` INTEGER NOT NULL, `timeToShowOrderAbandonCriticalMinutes` INTEGER NOT NULL, `timeToShowOrderAbandonWarningMinutes` INTEGER NOT NULL, `feeFreeWithdrawLimit` TEXT, `maxCheckinDistanceMeters` INTEGER NOT NULL, `isAllowedToChangeWaitingTime` INTEGER NOT NULL, `isReferralProgramEnabled` INTEGER NOT NULL, `promoFirstOrderReward` INTEGER NOT NULL, `promoFifthOrderReward` INTEGER NOT NULL, `promoRegistrationReward` INTEGER NOT NULL, `availableOrdersRefreshIntervalMilliseconds` INTEGER NOT NULL, `codPaymentLinkSmsResendIntervalSeconds` INTEGER NOT NULL, `isNeedAskDocsSelfEmploymentInRegistration` INTEGER NOT NULL, `orderBatchesListVisibilityMode` TEXT, `maxDistanceFromPointForPaidWaitingMeters` INTEGER, `backpackPublicOfferUrl` TEXT, `isOrderFiltersLogicEnabled` INTEGER NOT NULL, `isApiBasedDirectGeocodingEnabled` INTEGER NOT NULL, `isApiBasedReverseGeocodingEnabled` INTEGER NOT NULL, `balanceTopUpInstructionsUrl` TEXT, `timeslotInstructionsUrl` TEXT, `eulaUrl` TEXT NOT NULL, `privacyPolicyUrl` TEXT NOT NULL, `isPreferredDistrictAfterCourierRegistrationRequired` INTEGER NOT NULL, `ratingChangeStatementUrl` TEXT, `weekStart` TEXT NOT NULL, `isAskingCourierAgreeToReceiveMarketingNotificationsEnabled` INTEGER NOT NULL, `agreementToReceiveMarketingNotificationsUrl` TEXT NOT NULL, `minTimeBetweenUpdateDeviceInfoSeconds` INTEGER NOT NULL, `geoCodingQueryLength` INTEGER NOT NULL)")
    }
}
