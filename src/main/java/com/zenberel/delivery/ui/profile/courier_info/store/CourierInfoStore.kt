/*
 * Keeps the profile root screen's state in a TEA store. The fragment dispatches Actions, the
 * executor works them out in coroutines and answers with Messages, and CourierInfoReducer folds
 * each Message into a new CourierInfoModelState. The executor is attached in the constructor, so
 * it holds the store before the first dispatch. dispose cancels the coroutine scope before it
 * releases the executor. The reducer also derives display flags from the courier record, such as
 * which quick links apply and whether the balance stays hidden.
 */
package com.zenberel.delivery.ui.profile.courier_info.store

import com.borzodelivery.base.tea.Reducer
import com.borzodelivery.base.tea.Store
import errors.ApiError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ru.mibetec.model.courier.local.models.CourierWithRelations

/**
 * The store of the profile's root screen: [Message]s change the [CourierInfoModelState], the
 * screen's [Action]s run in the executor (on the main thread), which answers with messages.
 */
class CourierInfoStore(
    private val executor: CourierInfoExecutor,
) : Store<CourierInfoStore.Message, CourierInfoModelState, Nothing>(CourierInfoModelState(), CourierInfoReducer) {

    /**
     * SupervisorJob keeps one failed action from cancelling the others in this scope, and Main
     * starts each action on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    init {
        // Attached here, before any caller can reach dispatch, so the executor already has a store
        // to send Messages to.
        executor.attach(this)
    }

    /** Runs [action] in the executor. */
    fun dispatch(action: Action) {
        // Each action gets its own coroutine, so a slow one does not hold up later clicks. Once
        // dispose has cancelled the scope, a launch here no longer runs its body.
        scope.launch { executor.executeAction(action) }
    }

    /** Ends the actions still running; call it when the screen goes. */
    fun dispose() {
        // Cancelling first stops running actions before the executor they run in is disposed.
        scope.cancel()
        executor.dispose()
    }

    sealed class Action {
        object Refresh : Action()
        object OpenProfile : Action()
        object OpenBonuses : Action()
        object OpenStatistics : Action()
        object OpenWallet : Action()
        object OpenSelfie : Action()
        object OpenPromo : Action()
        object OpenQuarantine : Action()
        object OpenRating : Action()
        object OpenPhoto : Action()
        object OpenHolidays : Action()
        object OpenSupport : Action()
        object OpenSettings : Action()
        object OpenDocuments : Action()
        object OpenMessages : Action()
        object OpenCourierStatus : Action()
        object OpenBalance : Action()
        object OpenNotice : Action()
    }

    sealed class Message {
        data class CourierChanged(val courier: CourierWithRelations, val bonusCount: Int) : Message()
        object LoadingStarted : Message()
        data class StatisticsLoaded(val statistics: CourierInfoModelState.Statistics?) : Message()
        data class LoadingFailed(val error: ApiError) : Message()
        object NoticeClosed : Message()
        data class MessagesCounted(val count: Int) : Message()
        data class CountersLoaded(val holiday: Boolean, val awaitingOrdersCount: Int, val notificationCount: Int) : Message()
    }
}

/** How each [CourierInfoStore.Message] changes the state. */
internal object CourierInfoReducer : Reducer<CourierInfoStore.Message, CourierInfoModelState, Nothing> {

    override fun reduce(msg: CourierInfoStore.Message, state: CourierInfoModelState) = updateState {
        when (msg) {
            is CourierInfoStore.Message.CourierChanged -> {
                // hideBalance and the WALLET and STATISTICS quick links all follow
                // isStatisticsHidden, so hidden statistics remove the balance and both links at
                // once. The links keep the fixed order quarantine, promo, selfie, wallet,
                // statistics.
                val courier = msg.courier
                // An important reminder becomes an Important notice only while no notice is set,
                // so a second important reminder does not replace one already shown.
                // calculatedRating wins as CALCULATED, else rating as SIMPLE. When both are null
                // the rating is cleared.
                state.copy(
                    courier = CourierInfoModelState.Courier.from(courier),
                    bonusCount = msg.bonusCount,
                    quickLinks = quickLinks(courier),
                    hideBalance = courier.entity.isStatisticsHidden,
                    fullProfileAvailable = courier.entity.rawEditableFields.isNotEmpty(),
                    notice = courier.reminder?.takeIf { it.important && state.notice == null }
                        ?.let { CourierInfoModelState.Notice.Important(it.text) } ?: state.notice,
                    rating = courier.entity.calculatedRating
                        ?.let { CourierInfoModelState.CourierRating(it, CourierInfoModelState.CourierRating.Type.CALCULATED, null) }
                        ?: courier.entity.rating?.let { CourierInfoModelState.CourierRating(it, CourierInfoModelState.CourierRating.Type.SIMPLE, null) },
                )
            }
            // Only StatisticsLoaded and LoadingFailed turn loading off again. StatisticsLoaded
            // with null statistics gives Status.Empty, not an error.
            CourierInfoStore.Message.LoadingStarted -> state.copy(loading = true)
            is CourierInfoStore.Message.StatisticsLoaded -> state.copy(
                loading = false,
                status = msg.statistics?.let { CourierInfoModelState.Status.Loaded(it) } ?: CourierInfoModelState.Status.Empty,
            )
            is CourierInfoStore.Message.LoadingFailed -> state.copy(loading = false, status = CourierInfoModelState.Status.Error(msg.error))
            // Clearing the notice lets the next CourierChanged with an important reminder set one
            // again.
            CourierInfoStore.Message.NoticeClosed -> state.copy(notice = null)
            is CourierInfoStore.Message.MessagesCounted -> state.copy(messagesCount = msg.count)
            is CourierInfoStore.Message.CountersLoaded -> state.copy(
                holiday = msg.holiday,
                awaitingOrdersCount = msg.awaitingOrdersCount,
                notificationCount = msg.notificationCount,
            )
        }
    }

    /** The links the courier has use for: the quarantine id, the promo code, the selfie, the wallet and statistics. */
    private fun quickLinks(courier: CourierWithRelations): List<CourierInfoModelState.QuickLink> = listOfNotNull(
        CourierInfoModelState.QuickLink.QUARANTINE_ID.takeIf { courier.hasQuarantine },
        CourierInfoModelState.QuickLink.PROMO.takeIf { courier.entity.promoCode != null },
        CourierInfoModelState.QuickLink.SELFIE.takeIf { courier.entity.isSelfieEnabled },
        CourierInfoModelState.QuickLink.WALLET.takeIf { courier.isApproved && !courier.entity.isStatisticsHidden },
        CourierInfoModelState.QuickLink.STATISTICS.takeIf { courier.isApproved && !courier.entity.isStatisticsHidden },
    )
}
