/*
 * Replaces AppServerConfig with an empty table that keeps every column of the previous layout and
 * appends the non-null geoCodingQueryLength. The drop discards all stored config rows, and nothing
 * is copied across.
 */
package com.zenberel.delivery.db

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Recreates the AppServerConfig table with geoCodingQueryLength
 */
object Migration52 : (SupportSQLiteDatabase) -> Unit {
    override fun invoke(database: SupportSQLiteDatabase) {
        // Dropping first is what makes the IF NOT EXISTS create below take effect; without it the
        // old table would survive, and the new column would be missing.
        database.execSQL("DROP TABLE IF EXISTS AppServerConfig")
        // geoCodingQueryLength is NOT NULL with no DEFAULT, which works only because the table is
        // empty at this point; adding it with ALTER TABLE instead would require a default value.
        database.execSQL("CREATE TABLE IF NOT EXISTS `AppServerConfig` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appMinVersion` INTEGER NOT NULL, `verificationSmsResendInterval` INTEGER NOT NULL, `dispatchSmsCodeResendInterval` INTEGER NOT NULL, `timeToShowLatePointTimerMinutes` INTEGER NOT NULL, `timeToShowOrderAbandonCriticalMinutes` INTEGER NOT NULL, `timeToShowOrderAbandonWarningMinutes` INTEGER NOT NULL, `feeFreeWithdrawLimit` TEXT, `maxCheckinDistanceMeters` INTEGER NOT NULL, `isAllowedToChangeWaitingTime` INTEGER NOT NULL, `isReferralProgramEnabled` INTEGER NOT NULL, `promoFirstOrderReward` INTEGER NOT NULL, `promoFifthOrderReward` INTEGER NOT NULL, `promoRegistrationReward` INTEGER NOT NULL, `availableOrdersRefreshIntervalMilliseconds` INTEGER NOT NULL, `codPaymentLinkSmsResendIntervalSeconds` INTEGER NOT NULL, `isNeedAskDocsSelfEmploymentInRegistration` INTEGER NOT NULL, `orderBatchesListVisibilityMode` TEXT, `maxDistanceFromPointForPaidWaitingMeters` INTEGER, `backpackPublicOfferUrl` TEXT, `isOrderFiltersLogicEnabled` INTEGER NOT NULL, `isApiBasedDirectGeocodingEnabled` INTEGER NOT NULL, `isApiBasedReverseGeocodingEnabled` INTEGER NOT NULL, `balanceTopUpInstructionsUrl` TEXT, `timeslotInstructionsUrl` TEXT, `eulaUrl` TEXT NOT NULL, `privacyPolicyUrl` TEXT NOT NULL, `isPreferredDistrictAfterCourierRegistrationRequired` INTEGER NOT NULL, `ratingChangeStatementUrl` TEXT, `weekStart` TEXT NOT NULL, `isAskingCourierAgreeToReceiveMarketingNotificationsEnabled` INTEGER NOT NULL, `agreementToReceiveMarketingNotificationsUrl` TEXT NOT NULL, `minTimeBetweenUpdateDeviceInfoSeconds` INTEGER NOT NULL, `isOrderWithPrescriptionDrugsRequired` INTEGER NOT NULL, `geoCodingQueryLength` INTEGER NOT NULL)")
    }
}
