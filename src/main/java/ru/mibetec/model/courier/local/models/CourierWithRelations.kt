package ru.mibetec.model.courier.local.models

import com.google.gson.annotations.JsonAdapter
import java.math.BigDecimal
import ru.mibetec.model.courier.remote.CourierAdapters

/**
 * Wraps the stored entity. An instance built from the entity alone has empty contract statistics
 * and an approved device status.
 */
@JsonAdapter(CourierAdapters.FullModel::class)
data class CourierWithRelations(
    val entity: CourierEntity,
    val contractsStatistics: ContractsStatistics = ContractsStatistics(),
    val deviceStatus: DeviceStatus = DeviceStatus.APPROVED,
){
    val firstName
        get() = entity.firstName

    val lastName
        get() = entity.lastName

    val middleName
        get() = entity.middleName

    val email
        get() = entity.email

    /**
     * Null parts are skipped and the middle name is left out. Only firstName "A" gives "A"; both
     * names null give "".
     */
    val fullName
        get() = listOfNotNull(firstName, lastName).joinToString(" ")

    val phone
        get() = entity.phone

    val rating
        get() = entity.rating

    val ratingAverage
        get() = entity.ratingAverage

    val passport
        get() = entity.passport

    val address
        get() = entity.address

    /**
     * A missing balance reads as zero, so callers cannot tell an absent entry from a zero amount.
     */
    val balanceTotal
        get() = findBalance("balance_total")?.amount ?: BigDecimal.ZERO

    val balancePoints
        get() = findBalance("balance_points")?.amount ?: BigDecimal.ZERO

    /**
     * Types match case-insensitively and the first match wins, so any duplicate entries after it
     * are ignored.
     */
    private fun findBalance(type: String) = entity.balances.find { it.type.equals(type, ignoreCase = true) }

    val totalOrders
        get() = entity.totalOrders

    val statistics
        get() = entity.statistics

    val hasIBoxOrders
        get() = statistics.iBoxOrdersCount > 0

    val registeredAt
        get() = entity.registeredAt

    val status
        get() = entity.status

    /** Whether the courier may work a store's orders (a contract that asks for a verified courier): an approved courier may. */
    val hasInStoreAccess
        get() = status == CourierEntity.Status.APPROVED

    val isOnline
        get() = entity.isOnline

    val reminder
        get() = entity.reminder

    val mainScreen
        get() = entity.mainScreen

    val quarantine
        get() = entity.quarantine

    /**
     * Null whenever there is no quarantine, as well as when it has no reasons.
     */
    val quarantineReasons
        get() = entity.quarantine?.reasons

    /**
     * Derived from status, not from ban, so isBanned and hasBan can disagree.
     */
    val isBanned
        get() = status == CourierEntity.Status.BANNED

    val banEndTime
        get() = entity.banEndTime

    val ban
        get() = entity.ban

    // A ban without a date is treated as permanent
    val hasPermanentBan
        get() = hasBan && banEndTime == null

    val hasQuarantine
        get() = quarantine != null

    val hasBan
        get() = ban != null

    /** A blocked courier takes no orders: banned by status or under a ban. */
    val isBlocked
        get() = isBanned || hasBan

    val photos: List<Photo>
        get() = entity.avatars

    /**
     * Null when no photo has this type. The first one wins if several do.
     */
    fun getPhotoUrl(type: Photo.Type): String? =
        photos.find { it.type == type }?.url

    val isApproved
        get() = status == CourierEntity.Status.APPROVED

    /**
     * The courier got through the phone call that follows registration: the status has moved past
     * PENDING without failing that call.
     */
    fun isVerifiedPhone(): Boolean =
        status == CourierEntity.Status.APPROVED || status == CourierEntity.Status.INTERVIEW_FAILED

    val isEmailConfirmed
        get() = entity.isEmailConfirmed

    // Unknown layer names are skipped; falls back to the orders layer
    val visibleLayers
        get() = entity.visibleLayers
            .mapNotNull { MapLayer.fromString(it) }
            .ifEmpty { listOf(MapLayer.ORDERS) }

    /**
     * An unknown requisite gives an empty list here, null from getRequisiteValue and UNKNOWN from
     * getRequisiteStatus.
     */
    fun getRequisiteOptions(requisite: RequisiteKey): List<String> =
        entity.requisites.find { it.key == requisite.key }?.rejectionReasons ?: emptyList()

    fun getRequisiteValue(requisite: RequisiteKey): String? =
        entity.requisites.find { it.key == requisite.key }?.value

    fun getRequisiteStatus(requisite: RequisiteKey): Requisite.Status =
        entity.requisites.find { it.key == requisite.key }?.status ?: Requisite.Status.UNKNOWN

    /**
     * Reads visibleEditable, a separate list from requisites and filledRequisites, so a requisite
     * can be visible yet still unfilled.
     */
    fun hasRequisite(requisite: RequisiteKey): Boolean =
        entity.visibleEditable.contains(requisite.key)

    /**
     * True whenever the key is absent from filledRequisites, including when the list is empty.
     */
    fun lacksRequisite(requisite: RequisiteKey): Boolean =
        !entity.filledRequisites.contains(requisite.key)

    val isWorkingNow
        get() = entity.isWorkingNow

    val balances
        get() = entity.balances

    val regionId
        get() = entity.regionId

    val vacsPaymentData
        get() = entity.vacsPaymentData

    val vehicleNumber
        get() = entity.vehicleNumber

    /** The surge-pricing percent in effect for the courier (`earnings_increased_percents`); null when none. */
    val surgePercent
        get() = entity.earningsIncreasedPercent

    /** Whether the taxi mode assigns orders to the courier by itself. */
    val isSubscribed
        get() = entity.isTaxiModeAutoAssignEnabled

}
