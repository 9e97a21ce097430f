package com.zenberel.delivery.ui.main.store

import com.zenberel.delivery.model.contract.model.entity.DetailedContract
import com.zenberel.delivery.model.onboarding.local.Onboarding
import com.zenberel.delivery.ui.main.MainTab
import org.joda.time.DateTime
import ru.mibetec.model.appconfig.client.local.RemoteConfig
import ru.mibetec.model.appconfig.server.local.ServerConfig
import ru.mibetec.model.courier.local.models.CourierWithRelations
import ru.mibetec.model.courier.local.models.MainScreen
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.shared.contracts.ContractStatus

/**
 * What the main screen knows: the courier and its contract, the tabs the courier may use, the
 * selected one and the history Back walks, the working switch, and the popups, links and
 * onboarding waiting at the start. MainReducer changes it; MainViewStateMapper shows it.
 */
data class MainModelState(
    val currentCourier: Courier? = null,
    val activeContract: DetailedContract? = null,
    val serverConfig: ServerConfig? = null,
    val clientConfig: RemoteConfig? = null,
    /** When the store started; an active taxi order arriving soon after it is opened. */
    val startTime: DateTime? = null,
    /** The tabs of the bottom bar, in their order. */
    val availableTabs: List<MainTab> = emptyList(),
    /** The selected tab. */
    val currentPage: MainTab? = null,
    /** The tabs selected so far, the current one last; Back goes to the one before it. */
    val path: List<MainTab> = emptyList(),
    val courierFlags: CourierFlags = CourierFlags(),
    val workingHint: WorkingHint? = null,
    val loadedOrder: Order? = null,
    val isActiveOrderOpened: Boolean = false,
    val popupOnStart: PopupOnStart? = null,
    val infoPopupOnStart: InfoPopup? = null,
    /** A link the courier has not answered yet. */
    val skippedLink: String? = null,
    /** The onboarding shown now; null: none. */
    val onboarding: Onboarding? = null,
    val unreadMessagesCount: Int = 0,
    val showTimeslotsNewTag: Boolean = false,
    val isShowFooterUnblocking: Boolean = false,
    val isShowFooterUnblockingLoader: Boolean = false,
) {
    /** The working switch as the bar shows it: a courier's, shown unless its flags hide it. */
    val workingState: WorkingState
        get() = WorkingState(
            isVisible = currentCourier != null,
            isHidden = !courierFlags.mapEnabled,
            isWorking = courierFlags.nightModeEnabled,
        )

    data class WorkingState(val isVisible: Boolean, val isHidden: Boolean, val isWorking: Boolean)

    /**
     * The courier as the main screen reads it. [ratingCount] is the count behind the timeslots
     * tab's unread mark: the days of time slots the courier has not looked at yet.
     */
    data class Courier(
        val isContractRoute: Boolean,
        val isTaxiMode: Boolean,
        val hasTimeslots: Boolean,
        val isWorkingSwitchHidden: Boolean,
        val isWorking: Boolean,
        val isOnline: Boolean,
        val mainScreen: MainScreen,
        val ratingCount: Int,
    ) {
        companion object {
            /** A courier not approved or blocked takes no orders, so it gets no working switch. */
            @JvmStatic
            fun from(courier: CourierWithRelations) = Courier(
                isContractRoute = courier.entity.isRouteExists,
                isTaxiMode = courier.entity.isWorkingInTaxiMode,
                hasTimeslots = courier.entity.isTimeslotsEnabled,
                isWorkingSwitchHidden = !courier.isApproved || courier.isBlocked,
                isWorking = courier.entity.working,
                isOnline = courier.isOnline,
                mainScreen = courier.mainScreen,
                ratingCount = courier.entity.unseenTimeSlotDaysCount,
            )
        }
    }

    /**
     * The working switch: [mapEnabled] whether it is shown, [availableNightMode] the status the
     * server confirmed, [nightModeEnabled] the one asked for (equal to it while no change is in
     * flight), [errorNightMode] a change that stalled.
     */
    data class CourierFlags(
        val mapEnabled: Boolean = false,
        val availableNightMode: Boolean = false,
        val nightModeEnabled: Boolean = false,
        val errorNightMode: Boolean = false,
    )

    /** The hint under the working switch. */
    object WorkingHint

    /** A popup shown at the start; while one is, the skipped link and the permissions wait. */
    enum class PopupOnStart {
        INFO_POPUP,
    }

    /** A promo or bonus popup; its positive button opens the promo codes. */
    data class InfoPopup(
        val source: Source,
        val title: CharSequence,
        val message: CharSequence,
        val positiveButtonText: String,
        val negativeButtonText: String,
    ) {
        sealed class Source {
            data class Promo(val id: Long) : Source()
            data class Bonus(val id: Long) : Source()
        }
    }
}

/**
 * Whether a contract courier may switch working on or off: not while the contract runs, when the
 * courier is out on its route.
 */
internal val DetailedContract.canChangeWorkingStatus: Boolean
    get() = status != ContractStatus.STARTED
