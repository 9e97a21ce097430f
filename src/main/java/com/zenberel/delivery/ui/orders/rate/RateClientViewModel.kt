/*
 * Drives a dialog for rating the client of one order: it watches that order, keeps the user's
 * draft score and comment, and posts them through RatingApi. Any change to the order, the draft or
 * the submitting flag rebuilds the whole view state through buildState, and one-off messages go
 * out as Snack events. Once the order carries a saved rating or comment, the dialog turns
 * read-only.
 */
package com.zenberel.delivery.ui.orders.rate

import com.zenberel.delivery.R
import com.borzodelivery.base.mvvm.ViewModel
import kotlinx.coroutines.rx2.asFlow
import rating.RatingApi
import rating.RatingRequest
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.snackbar.SnackbarPlus
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.order.OrderProviderContract
import ru.mibetec.model.order.local.Order

class RateClientViewModel(
    private val api: RatingApi,
    private val id: String,
    private val orderProviderContract: OrderProviderContract,
    private val strings: StringResources
) : ViewModel<RateClientViewState, RateClientViewModel.Event>() {

    /**
     * Latest emission of the observed order; while it is null the state stays read-only.
     */
    private var order: Order? = null
    /**
     * Draft score; 0 means none was picked and submitRating rejects it.
     */
    private var rating = 0
    /**
     * Set on subscribe and cleared in doFinally; while set, edits and repeat submits are blocked.
     */
    private var submitting = false
    private var comment: String = ""

    sealed interface Event {
        data class Snack(val message: String, val style: SnackbarPlus.Style) : Event
    }

    override fun createInitialState() = buildState()

    override fun onFirstAttach() {
        super.onFirstAttach()

        launch {
            // Each emission replaces the cached order, so a reload after submitting can switch the
            // dialog to showing the saved feedback.
            orderProviderContract.observeOrder(id).applySchedulers().asFlow().collect { order ->
                this@RateClientViewModel.order = order
                setState { buildState() }
            }
        }
    }

    private fun buildState(): RateClientViewState {
        // True when no order is loaded yet or it already has feedback; that case picks the view
        // title, hides the button and disables editing.
        val hasClientFeedback = hasNoClientFeedback()
        val editable = !hasClientFeedback && !submitting

        // Saved values on the order win over the draft: with a draft rating of 4 and a stored
        // rating of 5, score shows 5.
        return RateClientViewState(
            dialogTitle = if (hasClientFeedback) {
                strings.getString(R.string.view_client_rating_title)
            } else {
                strings.getString(R.string.add_client_rating_title)
            },
            isEditable = editable,
            isLoading = submitting,
            score = order?.givenClientRating ?: rating,
            comment = order?.givenClientComment ?: comment,
            commentHint = strings.getString(R.string.add_client_rating_comment_hint),
            actionButton = when {
                hasClientFeedback -> null
                // Reached only when no feedback exists, so the else branch below means a submit is
                // in flight and shows the button disabled.
                editable -> RateClientViewState.ActionButton(
                    true,
                    strings.getString(R.string.rating_submit)
                )
                else -> RateClientViewState.ActionButton(
                    false,
                    strings.getString(R.string.rating_submit)
                )
            }
        )
    }

    // True while no order is loaded or once the client already has a rating or a comment.
    private fun hasNoClientFeedback() =
        order == null || order?.givenClientRating != null || !order?.givenClientComment.isNullOrBlank()

    fun setComment(value: String) {
        comment = value
        setState { buildState() }
    }

    fun setRating(value: Int) {
        rating = value
        setState { buildState() }
    }

    fun submitRating() {
        if (submitting) return

        // Catches the start value 0, when no star was chosen.
        if (rating <= 0) {
            sendEffect(Event.Snack(strings.getString(R.string.add_client_rating_error_no_rating), SnackbarPlus.Style.ERROR))
            return
        }

        // On success the order is reloaded first and then the success snack is sent; doFinally
        // clears submitting after either outcome.
        api.postClientRating(RatingRequest(id, rating, comment))
            .doOnComplete { refreshOrder() }
            .applySchedulers()
            .doOnSubscribe {
                submitting = true
                setState { buildState() }
            }
            .doFinally { onSubmitFinished() }
            .subscribe(::showRatingSuccess) {
                sendEffect(
                    Event.Snack(
                        strings.getString(R.string.new_order_create_fail),
                        SnackbarPlus.Style.ERROR
                    )
                )
            }
    }

    private fun refreshOrder() {
        orderProviderContract.reloadOrder(id)
    }

    private fun onSubmitFinished() {
        submitting = false
        setState { buildState() }
    }

    private fun showRatingSuccess() {
        sendEffect(Event.Snack(strings.getString(R.string.add_client_rating_success), SnackbarPlus.Style.SUCCESS))
    }
}
