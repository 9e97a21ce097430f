package com.zenberel.delivery.ui.order_bottom_button

import ru.mibetec.model.analytics.events.CardCheckInEvents
import ru.mibetec.model.order.local.Order

/**
 * Sealed, so an exhaustive `when` over actions must handle every subtype. Adding one forces an
 * update wherever it is matched that way.
 */
sealed class BottomButtonAction {
    /**
     * Кнопка закрыть
     */
    object CloseAction : BottomButtonAction()

    /**
     * Действие "Обновить"
     */
    object RetryAction : BottomButtonAction()

    object DismissAction : BottomButtonAction()

    /**
     * Carries the bin title and location text for display.
     */
    data class BigBasketBinPickup(val binLocationTitle: String, val binLocation: String) : BottomButtonAction()

    /**
     * Показать детали заказа
     */
    object ShowDetailsAction : BottomButtonAction()

    object ShowHelpAction : BottomButtonAction()

    /**
     * Carries the order whose changes are to be shown.
     */
    data class OrderChanges(val order: Order) : BottomButtonAction()

    /**
     * Сообщить о проблеме
     */
    object ReportProblemAction : BottomButtonAction()

    /**
     * Открыть адрес на карте
     */
    object OpenMapAction : BottomButtonAction()

    /**
     * Позвонить клиенту
     */
    object CallCustomerAction : BottomButtonAction()

    /**
     * Действие "Скип"
     */
    object SkipAction : BottomButtonAction()

    data class TapToGoTutorialTap(val name: CardCheckInEvents.Name, val url: String) : BottomButtonAction()

    /** The courier still has to pay for the order. */
    object PaymentAction : BottomButtonAction()

    /** The courier still has to transfer the money collected. */
    object TransferAction : BottomButtonAction()

    /** The courier may skip what is left of the order. */
    object SkipOptionAction : BottomButtonAction()
}
