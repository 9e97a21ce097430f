/*
 * Holds one courier's profile as an immutable data class and builds it from a server JSON object
 * through the companion's fromServerJson. That parser reads every key in one pass into locals,
 * then hands them by name to the constructor. Keys read with get calls must be present, while the
 * opt and getBooleanOr helpers supply null or a default. databaseId is not sent by the server; it
 * is derived from the email, or the phone if the email is blank. The alias getters expose the same
 * values under other names, and Status turns the server's status string into a constant or fails.
 */
package ru.mibetec.model.courier.local.models

import com.zenberel.delivery.model.balance.local.Balance
import java.math.BigDecimal
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.json.JSONObject
import ru.mibetec.base.utils.getBooleanOr
import ru.mibetec.base.utils.getStringList
import ru.mibetec.base.utils.mapObjects
import ru.mibetec.base.utils.optBoolean
import ru.mibetec.base.utils.optDateTime
import ru.mibetec.base.utils.optDouble
import ru.mibetec.base.utils.optInt
import ru.mibetec.base.utils.optJSONObject
import ru.mibetec.base.utils.optLocalDate
import ru.mibetec.base.utils.optString

/**
 * As a data class, equals, hashCode, copy and toString cover only the constructor parameters, so
 * serverJson and the alias getters below never affect equality or copying.
 */
data class CourierEntity(
    val id: Int,
    val status: Status,
    val databaseId: Int,
    val email: String?,
    val isEmailVerified: Boolean,
    val working: Boolean,
    val name: String?,
    val surname: String?,
    val middleName: String?,
    val address: String?,
    val addressPostalIndex: String?,
    val regionId: Int,
    val phone: String,
    val passportNumber: String?,
    val passportAddress: String?,
    val passportPostalIndex: String?,
    val dateOfBirth: LocalDate?,
    val inn: String?,
    val bankId: String?,
    val bankAccount: String?,
    val maskedBankCardNumbers: List<String>,
    val hasActiveTimeslots: Boolean,
    val isBankIntegrationEnabled: Boolean,
    val isBankIntegrationAllowed: Boolean,
    val rating: Double?,
    val calculatedRating: Double?,
    val balanceLicHoldAmount: BigDecimal?,
    val statusReadableName: String?,
    val registeredDate: DateTime?,
    val ogrn: String?,
    val isRequestCallAllowed: Boolean,
    val bankCardIntegrationCodes: List<String>,
    val bankAccountNumber: String?,
    val withdrawalBankId: Int?,
    val appReferralLink: String?,
    val isRouteExists: Boolean,
    val isTimeslotsEnabled: Boolean,
    val isServiceLocalZoneCourier: Boolean,
    val isOrderBatchesEnabled: Boolean,
    val isOrderListTabHidden: Boolean,
    val isSingleTapBookingEnabled: Boolean,
    val unseenTimeSlotDaysCount: Int,
    val shouldShowCompletedContractsCount: Boolean,
    val completedContractsCount: Int,
    val russianSelfEmployedStatus: RussianSelfEmployedStatus,
    val sberbankCodLogin: String?,
    val sberbankCodPassword: String?,
    val timeSlotVisibilityDaysCount: Int,
    val banTitle: String?,
    val banDetails: String?,
    val banContact: String?,
    val banEndTime: DateTime?,
    val ban: Ban?,
    val promoCode: String?,
    val earningsIncreasedPercent: Int?,
    val rawEditableFields: List<String>,
    val rawHiddenFields: List<String>,
    val achievements: List<Achievement>,
    val recommenders: List<Recommender>,
    val photos: List<Photo>,
    val balances: List<Balance>,
    val defaultMainScreen: MainScreen,
    val tapToGoAccessCode: String?,
    val isSelfieEnabled: Boolean,
    val isStatisticsHidden: Boolean,
    val hasBicycle: Boolean,
    val isBackpackSectionAvailable: Boolean,
    val isBackpackPublicOfferAccepted: Boolean,
    val recruiterStatistics: ReferralStats?,
    val statistics: Statistics,
    val vehicleTypeId: Int,
    val vacsPaymentData: VacsPaymentData?,
    val reminder: Reminder?,
    val quarantine: Quarantine?,
    val taxiModeActivityRating: Int?,
    val isWorkingInTaxiMode: Boolean,
    val isTaxiModeAutoAssignEnabled: Boolean,
    val isTaxiModeAutoAssignSettable: Boolean,
    val isPartnerCourier: Boolean,
    val visibleMapLayers: List<String>,
    val localeCode: String?,
    val isAgreedToReceiveMarketingNotifications: Boolean,
    val vehicles: List<Vehicle>,
    val requisites: List<Requisite>
) {
    /** The server payload this entity was read from (see CourierAdapters.FullModel); not compared. */
    @Transient
    var serverJson: String? = null

    // The profile under the names CourierWithRelations reads.
    val firstName get() = name
    val lastName get() = surname
    val passport get() = passportNumber
    val ratingAverage get() = calculatedRating
    // Reads through statistics on every access, so it reflects whatever Statistics the entity was
    // built with.
    val totalOrders get() = statistics.totalOrdersCount
    val registeredAt get() = registeredDate
    // isOnline and isWorkingNow both return the same working flag, so they can never disagree.
    val isOnline get() = working
    val isWorkingNow get() = working
    val mainScreen get() = defaultMainScreen
    val avatars get() = photos
    val isEmailConfirmed get() = isEmailVerified
    val visibleLayers get() = visibleMapLayers
    val visibleEditable get() = rawEditableFields
    /** The keys of the requisites that hold a value. */
    val filledRequisites get() = requisites.filter { !it.value.isNullOrEmpty() }.map { it.key }
    // Only the first vehicle in the list counts; the result is null when vehicles is empty or that
    // vehicle has no registrationPlate.
    val vehicleNumber get() = vehicles.firstOrNull()?.registrationPlate

    // Holds the JSON parser and the key derivation it uses; nothing here keeps state between
    // calls.
    companion object {
        /**
         * Ключ для базы: хеш email, а если он пустой — хеш телефона.
         */
        private fun hashKey(email: String?, phone: String) = when {
            // A blank email such as "  " counts as missing, so the phone's hash is used instead;
            // when both are blank there is no key and parsing stops with IllegalStateException.
            !email.isNullOrBlank() -> email.hashCode()
            phone.isNotBlank() -> phone.hashCode()
            else -> throw IllegalStateException()
        }

        /**
         * Each required key read with get, getInt, getBoolean, getString or getJSONArray throws
         * JSONException when absent or of the wrong type, which aborts the whole parse.
         * reqStringKeys decides which requisites are built and in what order.
         */
        fun fromServerJson(
            json: JSONObject,
            reqStringKeys: List<String>
        ): CourierEntity {
            val email = optString(json, "email")
            // phone is required here, unlike email, because hashKey needs a non-null fallback
            // value.
            val phone = json.getString("phone")
            val id = json.getInt("courier_id")
            // Must come after email and phone are read; the same courier gets the same databaseId
            // on each parse as long as those two values are unchanged.
            val databaseId = hashKey(email, phone)
            // A missing email_verified key yields false rather than an exception.
            val isEmailVerified = getBooleanOr(json, "email_verified", false)
            val working = json.getBoolean("is_working")
            val name = optString(json, "user_name")
            val surname = optString(json, "user_surname")
            val middleName = optString(json, "user_middlename")
            val address = optString(json, "residential_address")
            val addressPostalIndex = optString(json, "postal_code")
            val regionId = json.getInt("region_id")
            val passportNumber = optString(json, "passport_number")
            val passportAddress = optString(json, "passport_registration")
            val passportPostalIndex = optString(json, "passport_postal_code")
            val dateOfBirth = optLocalDate(json, "date_of_birth")
            val inn = optString(json, "inn")

            val bankId = optString(json, "paysys_id")
            val bankAccount = optString(json, "paysys_account")
            // This array is required; an empty JSON array gives an empty list.
            val maskedBankCardNumbers = getStringList(json.getJSONArray("masked_bank_card_numbers"))
            val hasActiveTimeslots =
                !json.isNull("active_time_slot")
            val isBankIntegrationEnabled = json.getBoolean("is_bank_card_integration_enabled")
            val isBankIntegrationAllowed = json.getBoolean("is_bank_card_integration_allowed")
            val rating = optDouble(json, "rating")
            val calculatedRating = optDouble(json, "calculated_rating")
            // The amount arrives as a string and is parsed exactly into BigDecimal, so "12.50"
            // keeps its scale; a non-numeric string throws NumberFormatException.
            val balanceLicHoldAmount = BigDecimal(json.getString("balance_lic_hold_amount"))
            val stateKey = json.getString("status")
            // Unknown status strings throw here, so the server cannot add a status without this
            // enum learning it.
            val state = Status.fromKey(stateKey)
            val statusReadableName = optString(json, "registration_state")
            val registeredDate = optDateTime(json, "registered_datetime")
            val ogrn = optString(json, "OGRN_num")
            val isRequestCallAllowed = json.getBoolean("is_request_call_allowed")
            val bankCardIntegrationCodes =
                getStringList(json.getJSONArray("bank_card_integration_instruction_codes"))
            val bankAccountNumber = optString(json, "bank_account_number")

            val withdrawalBankId =
                optInt(json, "bank_id")
            val appReferralLink = optString(json, "app_referral_link")
            val isRouteExists = json.getBoolean("is_route_exists")
            val isTimeslotsEnabled = json.getBoolean("are_time_slots_enabled")

            // These flags are optional on the server side; absence or null is read as false.
            val isServiceLocalZoneCourier = optBoolean(json, "is_service_local_zone_courier") ?: false
            val isOrderBatchesEnabled = optBoolean(json, "are_order_batches_available") ?: false
            val isOrderListTabHidden = optBoolean(json, "is_order_list_tab_hidden") ?: false
            val isSingleTapBookingEnabled = optBoolean(json, "is_build_nice_route_button_available") ?: false
            val unseenTimeSlotDaysCount = json.getInt("unseen_time_slot_days_count")
            val shouldShowCompletedContractsCount = optBoolean(json, "should_show_completed_contracts_count") ?: false
            // An absent count becomes 0, so the field is never null.
            val completedContractsCount = optInt(json, "completed_contracts_count") ?: 0
            val russianSelfEmployedStatus = RussianSelfEmployedStatus.fromName(optString(json, "last_self_employed_request_status"))

            val sberbankCodLogin = optString(json, "sberbank_cod_login")
            val sberbankCodPassword = optString(json, "sberbank_cod_password")
            // Required integer; a missing key fails the parse, unlike
            // unseen_time_slot_days_count's optional neighbours.
            val timeSlotVisibilityDaysCount = json.getInt("time_slot_visibility_days_count")
            val banTitle = optString(json, "ban_title")
            val banDetails = optString(json, "ban_details")
            val banContact = optString(json, "ban_contact")
            val banEndTime = optDateTime(json, "ban_end_datetime")
            // A Ban exists only when ban_reason is present. Its debt defaults to zero, and a
            // total_debt_amount that is not numeric throws NumberFormatException. For example,
            // ban_reason present without total_debt_amount gives totalDebt 0.
            val ban = optString(json, "ban_reason")?.let { banReason ->
                Ban(
                    reason = Ban.Reason.fromKey(banReason),
                    totalDebt = optString(json, "total_debt_amount")?.let { totalDebt -> BigDecimal(totalDebt) } ?: BigDecimal.ZERO,
                )
            }
            val promoCode = optString(json, "referral_promo_code")
            val earningsIncreasedPercent = optInt(json, "earnings_increased_percents")
            val rawEditableFields = getStringList(json.getJSONArray("editable_fields"))
            val rawHiddenFields = getStringList(json.getJSONArray("hidden_fields"))
            // The lambda parameter shadows the outer json, so inside these lambdas json means the
            // array element, not the courier object.
            val achievements = mapObjects(json.getJSONArray("achievements")) { json: JSONObject -> Achievement(json) }
            val recommenders = mapObjects(json.getJSONArray("recomm")) { json: JSONObject -> Recommender.fromServerJson(json) }
            // Photo reads its own keys straight from the full courier object rather than from a
            // nested array.
            val photos = Photo.fromServerJson(json)
            val balances = mapObjects(json.getJSONArray("balances")) { json: JSONObject -> Balance(json) }
            // ORDERS_ENABLED is used when the key is absent, and also whenever MainScreen.fromKey
            // yields null for the given value.
            val defaultMainScreen = optString(json, "default_main_screen")?.let { MainScreen.fromKey(it) }
                ?: MainScreen.ORDERS_ENABLED
            val tapToGoAccessCode = optString(json, "ibox_access_code")
            // Unlike the other getBooleanOr flags, a missing is_selfie_enabled defaults to true.
            val isSelfieEnabled = getBooleanOr(json, "is_selfie_enabled", true)
            val isStatisticsHidden = getBooleanOr(json, "hide_all_statistics", false)
            val hasBicycle = optBoolean(json, "has_bicycle") ?: false
            val isBackpackSectionAvailable = optBoolean(json, "is_backpack_section_available") ?: false
            val isBackpackPublicOfferAccepted = optBoolean(json, "is_backpack_public_offer_accepted") ?: false
            // recruiter_statistics wins when both objects are present; friend_statistics is read
            // only when the recruiter one is missing or null.
            val recruiterStatistics = when {
                !json.isNull("recruiter_statistics") -> json.getJSONObject("recruiter_statistics")
                    .let { recruiterJson -> ReferralStats(recruiterJson) }
                !json.isNull("friend_statistics") -> json.getJSONObject("friend_statistics")
                    .let { friendJson -> ReferralStats(friendJson) }
                else -> null
            }
            val statistics = Statistics(json.getJSONObject("statistics"))
            val vehicleTypeId = json.getInt("vehicle_type_id")
            // Like Photo, VacsPaymentData is given the whole courier object and picks out its own
            // keys.
            val vacsPaymentData = VacsPaymentData.fromJson(json)
            // reminder and quarantine are built only when their objects are present.
            val reminder = optJSONObject(json, "reminder")?.let { reminderJson -> Reminder.fromJson(reminderJson) }
            val quarantine = optJSONObject(json, "covid_data")?.let { covidJson -> Quarantine.fromServerJson(covidJson) }
            val taxiModeActivityRating = optInt(json, "taxi_mode_activity_rating")
            val isWorkingInTaxiMode = getBooleanOr(json, "is_working_in_taxi_mode", false)
            val isTaxiModeAutoAssignEnabled = getBooleanOr(json, "is_taxi_mode_auto_assign_enabled", false)
            val isTaxiModeAutoAssignSettable = getBooleanOr(json, "is_taxi_mode_auto_assign_settable", false)
            // Presence of any non-null courier_partner value, whatever its content, marks a
            // partner courier.
            val isPartnerCourier = !json.isNull("courier_partner")
            val visibleMapLayers = getStringList(json.getJSONArray("map_layers"))
            val localeCode = optString(json, "locale_code")
            val isAgreedToReceiveMarketingNotifications = getBooleanOr(json, "is_agreed_to_receive_marketing_notifications", false)
            val vehicles = mapObjects(json.getJSONArray("vehicles")) { obj ->
                Vehicle(obj)
            }
            // One Requisite per requested key, in the order of reqStringKeys; a repeated key
            // yields a repeated entry, and an empty list gives no requisites.
            val requisites = reqStringKeys.map { Requisite(it, json) }
            // Every argument is passed by name, so reordering constructor parameters does not
            // silently swap same-typed values.
            return CourierEntity(
                id = id,
                status = state,
                databaseId = databaseId,
                email = email,
                isEmailVerified = isEmailVerified,
                working = working,
                name = name,
                surname = surname,
                middleName = middleName,
                address = address,
                addressPostalIndex = addressPostalIndex,
                regionId = regionId,
                phone = phone,
                passportNumber = passportNumber,
                passportAddress = passportAddress,
                passportPostalIndex = passportPostalIndex,
                dateOfBirth = dateOfBirth,
                inn = inn,
                bankId = bankId,
                bankAccount = bankAccount,
                maskedBankCardNumbers = maskedBankCardNumbers,
                hasActiveTimeslots = hasActiveTimeslots,
                isBankIntegrationEnabled = isBankIntegrationEnabled,
                isBankIntegrationAllowed = isBankIntegrationAllowed,
                rating = rating,
                calculatedRating = calculatedRating,
                balanceLicHoldAmount = balanceLicHoldAmount,
                statusReadableName = statusReadableName,
                registeredDate = registeredDate,
                ogrn = ogrn,
                isRequestCallAllowed = isRequestCallAllowed,
                bankCardIntegrationCodes = bankCardIntegrationCodes,
                bankAccountNumber = bankAccountNumber,
                withdrawalBankId = withdrawalBankId,
                appReferralLink = appReferralLink,
                isRouteExists = isRouteExists,
                isTimeslotsEnabled = isTimeslotsEnabled,
                isServiceLocalZoneCourier = isServiceLocalZoneCourier,
                isOrderBatchesEnabled = isOrderBatchesEnabled,
                isOrderListTabHidden = isOrderListTabHidden,
                isSingleTapBookingEnabled = isSingleTapBookingEnabled,
                unseenTimeSlotDaysCount = unseenTimeSlotDaysCount,
                shouldShowCompletedContractsCount = shouldShowCompletedContractsCount,
                completedContractsCount = completedContractsCount,
                russianSelfEmployedStatus = russianSelfEmployedStatus,
                sberbankCodLogin = sberbankCodLogin,
                sberbankCodPassword = sberbankCodPassword,
                timeSlotVisibilityDaysCount = timeSlotVisibilityDaysCount,
                banTitle = banTitle,
                banDetails = banDetails,
                banContact = banContact,
                banEndTime = banEndTime,
                ban = ban,
                promoCode = promoCode,
                earningsIncreasedPercent = earningsIncreasedPercent,
                rawEditableFields = rawEditableFields,
                rawHiddenFields = rawHiddenFields,
                achievements = achievements,
                recommenders = recommenders,
                photos = photos,
                balances = balances,
                defaultMainScreen = defaultMainScreen,
                tapToGoAccessCode = tapToGoAccessCode,
                isSelfieEnabled = isSelfieEnabled,
                isStatisticsHidden = isStatisticsHidden,
                hasBicycle = hasBicycle,
                isBackpackSectionAvailable = isBackpackSectionAvailable,
                isBackpackPublicOfferAccepted = isBackpackPublicOfferAccepted,
                recruiterStatistics = recruiterStatistics,
                statistics = statistics,
                vehicleTypeId = vehicleTypeId,
                vacsPaymentData = vacsPaymentData,
                reminder = reminder,
                quarantine = quarantine,
                taxiModeActivityRating = taxiModeActivityRating,
                isWorkingInTaxiMode = isWorkingInTaxiMode,
                isTaxiModeAutoAssignEnabled = isTaxiModeAutoAssignEnabled,
                isTaxiModeAutoAssignSettable = isTaxiModeAutoAssignSettable,
                isPartnerCourier = isPartnerCourier,
                visibleMapLayers = visibleMapLayers,
                localeCode = localeCode,
                isAgreedToReceiveMarketingNotifications = isAgreedToReceiveMarketingNotifications,
                vehicles = vehicles,
                requisites = requisites
            )
        }
    }

    // The server's status strings map one to one onto these names, ignoring case.
    enum class Status {
        PENDING,
        APPROVED,
        BANNED,
        PHONING_FAILED,
        INTERVIEW_FAILED,
        DELETED;

        companion object {
            /**
             * Matching is case-insensitive against the constant's name, so "approved" gives
             * APPROVED and "phoning_failed" gives PHONING_FAILED. Any other string, including an
             * empty one, throws RuntimeException carrying the key.
             */
            fun fromKey(key: String): Status {
                return Status.values().firstOrNull { it.name.equals(key, true) }
                    ?: throw RuntimeException("Unknown state: $key")
            }
        }
    }
}
