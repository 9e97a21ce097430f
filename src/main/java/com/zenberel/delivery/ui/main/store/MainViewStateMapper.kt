/*
 * Turns a MainModelState into the MainViewState the main screen draws. It maps each available tab
 * to its icons, label, selection and unread flags, and derives the chat badge, working control,
 * working hint and promo popup from the same state. Labels are looked up through StringResources
 * on every call, and the mapper keeps no other state, so the same model state and strings always
 * produce an equal view state.
 */
package com.zenberel.delivery.ui.main.store

import com.borzodelivery.base.tea.ViewStateMapper
import com.zenberel.delivery.ui.main.MainTab
import com.zenberel.delivery.ui.main.store.MainViewState.ChatTab
import com.zenberel.delivery.ui.main.store.MainViewState.PromoPopupViewState
import com.zenberel.delivery.ui.main.store.MainViewState.Tab
import com.zenberel.delivery.ui.main.store.MainViewState.WorkingHintViewState
import com.zenberel.delivery.ui.main.store.MainViewState.WorkingState
import app.resources.DrawableResources
import app.resources.ResourceIds
import ru.mibetec.base.resource.strings.StringResources

/**
 * strings is the only dependency and resolves every label shown on the main screen.
 */
class MainViewStateMapper(private val strings: StringResources) : ViewStateMapper<MainModelState, MainViewState> {

    /**
     * Runs the whole mapping in one pass and does not change the model state.
     */
    override fun toViewState(state: MainModelState): MainViewState {
        // The visible tabs keep the order and any repeats of availableTabs. If currentPage is not
        // in that list, no tab is marked selected.
        val tabs = state.availableTabs
        // The when is the lambda's result, so it must cover every MainTab value. A new tab
        // therefore will not compile until it gets a branch here.
        val visibleTabs = tabs.map { tab ->
            when (tab) {
                // TAKING and TAXI_MODE_ORDERS share the same icons and label, and differ only in
                // their tab value.
                MainTab.TAKING -> Tab(
                    tab = tab,
                    iconSelected = DrawableResources.ordersIconSelected,
                    iconUnselected = DrawableResources.ordersIconUnselected,
                    label = strings.getString(ResourceIds.ordersTabLabel),
                    isSelected = tab == state.currentPage,
                    isUnread = false
                )

                MainTab.CONTRACT_ROUTE -> Tab(
                    tab = tab,
                    iconSelected = DrawableResources.routeIconSelected,
                    iconUnselected = DrawableResources.routeIconUnselected,
                    label = strings.getString(ResourceIds.routeTabLabel),
                    isSelected = tab == state.currentPage,
                    isUnread = false
                )

                // This is the only tab with a badge or new tag. A null courier counts as 0
                // ratings, so it is not unread. For example, a ratingCount of 3 gives isUnread
                // true and 0 gives false. The other tabs keep the defaults of no tag and empty
                // text.
                MainTab.TIMESLOTS -> Tab(
                    tab = tab,
                    iconSelected = DrawableResources.timeslotsIconSelected,
                    iconUnselected = DrawableResources.timeslotsIconUnselected,
                    label = strings.getString(ResourceIds.timeslotsTabLabel),
                    isSelected = tab == state.currentPage,
                    isUnread = (state.currentCourier?.ratingCount ?: 0) > 0,
                    showNewTag = state.showTimeslotsNewTag,
                    newTagText = strings.getString(ResourceIds.newTag)
                )

                MainTab.TAXI_MODE_HOME -> Tab(
                    tab = tab,
                    iconSelected = DrawableResources.homeIconSelected,
                    iconUnselected = DrawableResources.homeIconUnselected,
                    label = strings.getString(ResourceIds.homeTabLabel),
                    isSelected = tab == state.currentPage,
                    isUnread = false
                )

                MainTab.TAXI_MODE_ORDERS -> Tab(
                    tab = tab,
                    iconSelected = DrawableResources.ordersIconSelected,
                    iconUnselected = DrawableResources.ordersIconUnselected,
                    label = strings.getString(ResourceIds.ordersTabLabel),
                    isSelected = tab == state.currentPage,
                    isUnread = false
                )

                MainTab.PROFILE -> Tab(
                    tab = tab,
                    iconSelected = DrawableResources.profileIconSelected,
                    iconUnselected = DrawableResources.profileIconUnselected,
                    label = strings.getString(ResourceIds.profileTabLabel),
                    isSelected = tab == state.currentPage,
                    isUnread = false
                )
            }
        }


        // The chat badge is on for any positive count. For example, 1 unread message gives true
        // and 0 gives false.
        val chatState = ChatTab(
            icon = DrawableResources.chatIcon,
            label = strings.getString(ResourceIds.chatTabLabel),
            isUnread = state.unreadMessagesCount > 0,
        )

        // Branch order matters. Visibility is checked before isHidden, so an invisible control
        // yields null whatever isHidden says.
        val workingState = when {
            state.workingState.isVisible.not() -> null
            // Visible but hidden maps to Hidden. Visible and not hidden maps to Idle; for example,
            // isWorking true gives Idle(true, working label).
            state.workingState.isHidden -> WorkingState.Hidden
            else -> WorkingState.Idle(
                isWorking = state.workingState.isWorking,
                caption = strings.getString(ResourceIds.workingTabLabel)
            )
        }
        // Only whether workingHint is present matters, not its content. description is always
        // null, and tabTitle reuses the same working label as the Idle caption.
        val workingHintState = if (state.workingHint != null) {
            WorkingHintViewState(
                title = strings.getString(ResourceIds.workingHintTitle),
                description = null,
                tabTitle = strings.getString(ResourceIds.workingTabLabel)
            )
        } else null

        // Copies the popup's four texts one to one, and stays null when there is no popup on
        // start.
        val promoPopupState = state.infoPopupOnStart?.let {
            PromoPopupViewState(
                title = it.title,
                message = it.message,
                positiveButtonText = it.positiveButtonText,
                negativeButtonText = it.negativeButtonText,
            )
        }

        // The footer flag comes straight from isShowFooterUnblocking.
        return MainViewState(
            visibleTabs = visibleTabs,
            chatTab = chatState,
            workingState = workingState,
            workingHintState = workingHintState,
            promoPopupState = promoPopupState,
            isHireHyperLocalVisible = state.isShowFooterUnblocking,
        )
    }
}
