/*
 * Plain value types, one per kind of row on the route screen, which a builder fills and view
 * delegates draw. Most are data classes compared by their fields. DividerItem and
 * ManualAssignOrdersItem are plain classes, each equal only to itself. InStoreAssignmentItem holds
 * a ButtonModel and turns it into the ActionState its button uses.
 */
package contractitems

import chart.ChartSegment
import com.zenberel.delivery.model.contract.model.entity.ExecutionStatus
import com.zenberel.delivery.ui.contract.details.DetailsAction
import contracts.ContractId

// The rows of the contract's route screen, as ContractDetailsItemsBuilder makes them; the
// delegates of ui/contract/details/view_holder draw them.

/** The title of a section of the route: completed, active or planned points, more details. */
data class SectionHeaderItem(val title: String)

/** A separator line. */
class DividerItem

/** A point of the route; tapping it does [action]. */
data class RoutePointItem(
    val pointNumber: Int,
    val executionStatus: ExecutionStatus,
    val pointId: Int,
    val estimatedVisitedDatetime: String,
    val compositePayAmount: String?,
    val orderNumber: String,
    val stationColor: Int?,
    val fullAddress: String,
    val shouldShowAddress: Boolean,
    val isActionCompleted: Boolean,
    val dropoffBadgeRes: Int?,
    val action: DetailsAction,
)

/** The contract's working time, its length and the closest slot's details. */
data class WorkTimeItem(val workTimeText: String, val durationText: String, val closestSlotInfo: SlotInfo?) {
    data class SlotInfo(val title: String, val text: String)
}

/** The contract's description, with a link to more. */
data class DescriptionItem(val text: String, val url: String?)

/** How orders come while the route has no active point. */
data class DeliveryModeItem(val deliveryModeTitle: String?, val deliverySettings: String?, val recommendationText: String?)

/** The hint that the courier adds the route's points, with the button that does it. */
data class AddPointsHintItem(val text: String)

/** How many orders the courier may add to the contract by hand. */
class ManualAssignOrdersItem(private val count: Int) {
    fun count(): Int = count
}

/** The payout's parts as a chart and its legend. */
data class PaymentChartItem(val values: List<ChartSegment>, val prices: List<PriceLegendItem>)

/**
 * One line of the chart's legend: a color, a title and an amount already formatted as text.
 */
data class PriceLegendItem(val color: Int, val title: String, val amount: String)

/** When the contract ends. */
data class FinishTimeItem(val text: String)

/** What cancelling the contract costs ([targets]), on the button that cancels it. */
data class DeductionsItem(val targets: String, val contractId: ContractId)

/** The store the courier takes orders from, and the step the courier can take there. */
data class InStoreAssignmentItem(val title: String, val buttonModel: ButtonModel) {

    /**
     * These are plain classes, so two items whose buttons have equal texts but are separate
     * ButtonModel instances are not equal.
     */
    sealed class ButtonModel(val text: String) {
        class WaitingForStore(text: String) : ButtonModel(text)
        /**
         * When shouldShowToast is set, actionButtonState turns this model into a Processing state
         * with progress shown.
         */
        class WaitingForArrival(text: String, val shouldShowToast: Boolean) : ButtonModel(text)
        class Available(text: String) : ButtonModel(text)
    }

    /** What the card's action button does. */
    sealed class Action {
        object Arrive : Action()
        object ShowDetails : Action()
        object None : Action()
    }

    /** The state of the card's action button and what pressing it does. */
    sealed class ActionState(val text: String, val action: Action) {
        /** The arrival at the store is being sent. */
        class Processing(text: String, val showProgress: Boolean) : ActionState(text, Action.None)
        /**
         * Ready is the only state whose action the caller chooses; Processing and Disabled always
         * carry Action.None.
         */
        class Ready(text: String, action: Action) : ActionState(text, action)
        class Disabled(text: String) : ActionState(text, Action.None)
    }

    fun title(): String = title

    /**
     * Always returns an empty string.
     */
    fun subtitle(): String = ""

    /**
     * WaitingForStore gives Disabled. WaitingForArrival gives Processing with progress while
     * shouldShowToast is set, and Ready with Arrive otherwise. Available gives Ready with
     * ShowDetails. For example, WaitingForArrival("Arrived", false) gives Ready("Arrived",
     * Action.Arrive). The when covers the sealed class fully, so a new ButtonModel subclass will
     * not compile until it gets a branch.
     */
    fun actionButtonState(): ActionState = when (buttonModel) {
        is ButtonModel.WaitingForStore -> ActionState.Disabled(buttonModel.text)
        is ButtonModel.WaitingForArrival -> if (buttonModel.shouldShowToast) {
            ActionState.Processing(buttonModel.text, true)
        } else {
            ActionState.Ready(buttonModel.text, Action.Arrive)
        }
        is ButtonModel.Available -> ActionState.Ready(buttonModel.text, Action.ShowDetails)
    }
}

/** The store is handing the courier's orders over. */
data class InStoreAssignmentProcessingItem(val text: String)
