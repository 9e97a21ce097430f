/*
 * Implemented by TopUpFlowPresenter; the amount screen's presenter calls balance, then topUp, then
 * onTopUpCompleted after success.
 */
package com.zenberel.delivery.ui.top_up.parameters

import io.reactivex.Completable
import java.math.BigDecimal

/** What the amount's screen asks of the top-up flow it is shown in. */
interface TopUpCoordinator {
    /** The courier's balance before the top-up. */
    fun balance(): BigDecimal

    fun topUp(amount: BigDecimal): Completable

    fun onTopUpCompleted()
}
