/*
 * Describes what the main screen renders: its tab bar, a separate chat entry, the working toggle,
 * an optional hint over it, an optional promo popup and the hyperlocal footer flag. Every value is
 * plain display data, with strings already resolved and icons as resource ids.
 */
package com.zenberel.delivery.ui.main.store

import com.zenberel.delivery.ui.main.MainTab

/**
 * A null workingState, workingHintState or promoPopupState means that element is not shown at all.
 */
data class MainViewState(
    val visibleTabs: List<Tab>,
    val chatTab: ChatTab,
    val workingState: WorkingState?,
    val workingHintState: WorkingHintViewState?,
    val promoPopupState: PromoPopupViewState?,
    /** The footer offering the hyperlocal hire funnel. */
    val isHireHyperLocalVisible: Boolean = false,
) {
    /**
     * The selected and unselected icons are drawable resource ids. The new tag only shows when
     * showNewTag is true, and newTagText defaults to empty.
     */
    data class Tab(
        val tab: MainTab,
        val iconSelected: Int,
        val iconUnselected: Int,
        val label: String,
        val isSelected: Boolean,
        val isUnread: Boolean,
        val showNewTag: Boolean = false,
        val newTagText: String = ""
    )

    /**
     * Kept apart from visibleTabs, so chat is never one of the MainTab entries.
     */
    data class ChatTab(
        val icon: Int,
        val label: String,
        val isUnread: Boolean,
    )

    /**
     * Separates the working control being present but hidden from it being shown.
     */
    sealed interface WorkingState {
        /**
         * A visible control that stays hidden, which differs from a null workingState, where it is
         * absent.
         */
        object Hidden : WorkingState

        /**
         * caption labels the control, and isWorking gives its current on or off position.
         */
        data class Idle(
            val isWorking: Boolean,
            val caption: String
        ) : WorkingState
    }

    /**
     * description may be null, in which case only the title and tabTitle are available.
     */
    data class WorkingHintViewState(
        val title: String,
        val description: String?,
        val tabTitle: String
    )

    /**
     * title and message are CharSequence, so styled text can pass through unchanged.
     */
    data class PromoPopupViewState(
        val title: CharSequence,
        val message: CharSequence,
        val positiveButtonText: String,
        val negativeButtonText: String,
    )
}
