/*
 * Replaces AppServerConfig with a fresh, empty table whose schema adds the non-null
 * isOrderWithPrescriptionDrugsRequired column. The drop runs first, so the create always builds
 * the new schema, and every stored config row is discarded rather than copied. Because the table
 * starts empty, the NOT NULL columns need no DEFAULT clause.
 */
package com.zenberel.delivery.db

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Recreates the AppServerConfig table with isOrderWithPrescriptionDrugsRequired
 */
object Migration51 : (SupportSQLiteDatabase) -> Unit {
    override fun invoke(database: SupportSQLiteDatabase) {
        // IF EXISTS lets this step pass on a database that never had the table.
        database.execSQL("DROP TABLE IF EXISTS AppServerConfig")
        // The column list is the whole expected schema, not a delta, so each later rebuild of
        // AppServerConfig has to repeat all of it. The nullable columns are the ones without NOT
        // NULL, such as feeFreeWithdrawLimit.
        database.execSQL("CREATE TABLE IF NOT EXISTS `AppServerConfig` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appMinVersion` INTEGER NOT NULL, `verificationSmsResendInterval` INTEGER NOT NULL, `dispatchSmsCodeResendInterval` INTEGER NOT NULL, `timeToShowLatePointTimerMinutes` INTEGER NOT NULL, `timeToShowOrderAbandonCriticalMinutes` INTEGER NOT NULL, `timeToShowOrderAbandonWarningMinutes` INTEGER NOT NULL, `feeFreeWithdrawLimit` TEXT, `maxCheckinDistanceMeters` INTEGER NOT NULL, `isAllowedToChangeWaitingTime` INTEGER NOT NULL, `isReferralProgramEnabled` INTEGER NOT NULL, `promoFirstOrderReward` INTEGER NOT NULL, `promoFifthOrderReward` INTEGER NOT NULL, `promoRegistrationReward` INTEGER NOT NULL, `availableOrdersRefreshIntervalMilliseconds` INTEGER NOT NULL, `codPaymentLinkSmsResendIntervalSeconds` INTEGER NOT NULL, `isNeedAskDocsSelfEmploymentInRegistration` INTEGER NOT NULL, `orderBatchesListVisibilityMode` TEXT, `maxDistanceFromPointForPaidWaitingMeters` INTEGER, `backpackPublicOfferUrl` TEXT, `isOrderFiltersLogicEnabled` INTEGER NOT NULL, `isApiBasedDirectGeocodingEnabled` INTEGER NOT NULL, `isApiBasedReverseGeocodingEnabled` INTEGER NOT NULL, `balanceTopUpInstructionsUrl` TEXT, `timeslotInstructionsUrl` TEXT, `eulaUrl` TEXT NOT NULL, `privacyPolicyUrl` TEXT NOT NULL, `isPreferredDistrictAfterCourierRegistrationRequired` INTEGER NOT NULL, `ratingChangeStatementUrl` TEXT, `weekStart` TEXT NOT NULL, `isAskingCourierAgreeToReceiveMarketingNotificationsEnabled` INTEGER NOT NULL, `agreementToReceiveMarketingNotificationsUrl` TEXT NOT NULL, `minTimeBetweenUpdateDeviceInfoSeconds` INTEGER NOT NULL, `isOrderWithPrescriptionDrugsRequired` INTEGER NOT NULL)")
    }
}
