/*
 * A read-only state of the profile's root screen, which CourierInfoStore replaces from the
 * executor's messages. Every field has a default, so the no-argument instance is the screen before
 * anything loads: no courier name, zero counters, no quick links, Idle statistics and no notice.
 * Courier holds only the parts of a stored courier that the screen reads.
 */
package com.zenberel.delivery.ui.profile.courier_info.store

import errors.ApiError
import java.math.BigDecimal
import ru.mibetec.base.model.templates.local.ApiTemplate
import ru.mibetec.model.courier.local.models.CourierWithRelations
import ru.mibetec.model.courier.local.models.Photo

/**
 * What the profile's root screen knows: the courier as the screen shows it, the counters, the
 * quick links, and the state of the courier's statistics ([status]).
 */
data class CourierInfoModelState(
    val courier: Courier = Courier(),
    val appConfig: AppConfig = AppConfig(),
    val holiday: Boolean = false,
    val bonusCount: Int = 0,
    val awaitingOrdersCount: Int = 0,
    val messagesCount: Int = 0,
    val notificationCount: Int = 0,
    val loading: Boolean = false,
    val quickLinks: List<QuickLink> = emptyList(),
    val status: Status = Status.Idle,
    val hideBalance: Boolean = false,
    val notice: Notice? = null,
    val fullProfileAvailable: Boolean = false,
    val rating: CourierRating? = null,
) {

    /** The courier's part of the screen; empty while no courier is loaded. */
    data class Courier(
        val name: String = "",
        val balance: BigDecimal = BigDecimal.ZERO,
        val reminder: ru.mibetec.model.courier.local.models.Reminder? = null,
        val photos: List<Photo> = emptyList(),
    ) {
        /**
         * True when the photos include a FACE photo with a URL.
         */
        val photoUploaded: Boolean
            get() = photoUrl(Photo.Type.FACE) != null

        /**
         * The first photo of that type wins, and no match gives null.
         */
        fun photoUrl(type: Photo.Type): String? = photos.find { it.type == type }?.url

        companion object {
            /**
             * Copies only the name, total balance, reminder and photos from the stored courier.
             */
            fun from(courier: CourierWithRelations) = Courier(
                name = courier.fullName,
                balance = courier.balanceTotal,
                reminder = courier.reminder,
                photos = courier.photos,
            )
        }
    }

    /** The debt warning: shown while enabled and the balance is below [debtThreshold]. */
    data class AppConfig(
        val debtWarningEnabled: Boolean = false,
        val debtThreshold: BigDecimal = BigDecimal.ZERO,
    )

    /** The courier's rating: the plain average ([Type.SIMPLE]) or one the server computed. */
    data class CourierRating(val value: Number?, val type: Type, val count: Int?) {
        enum class Type { SIMPLE, CALCULATED }
    }

    /**
     * Where the statistics load stands: Idle before it starts, then Empty, Error with the mapped
     * API error, or Loaded.
     */
    sealed class Status {
        /** Not loaded yet. */
        object Idle : Status()

        /** Loaded, with nothing to show. */
        object Empty : Status()

        data class Error(val error: ApiError) : Status()

        data class Loaded(val statistics: Statistics) : Status()
    }

    /** The balance, the points and the lines of statistics the server gives as templates. */
    data class Statistics(
        val balance: BigDecimal,
        val points: BigDecimal,
        val items: List<Item>,
    ) {
        /**
         * Both the label and the value are ApiTemplate objects rather than plain text.
         */
        class Item(val title: ApiTemplate, val value: ApiTemplate)
    }

    /**
     * The quick links the screen can offer; quickLinks lists the ones shown, in their order.
     */
    enum class QuickLink { QUARANTINE_ID, PROMO, SELFIE, WALLET, STATISTICS }

    sealed class Notice {
        /** The courier's important reminder, until the courier closes it. */
        data class Important(val text: String) : Notice()
    }
}
