/*
 * A no-argument callback that asks the list fragment's presenter to retry the fetch.
 */
package com.zenberel.delivery.ui.timeslots.list

internal class ShowFetchFailureAction(private val fragment: TimeslotsListFragment) : () -> Unit {
    override fun invoke() {
        fragment.presenter.retryFetch()
    }
}
