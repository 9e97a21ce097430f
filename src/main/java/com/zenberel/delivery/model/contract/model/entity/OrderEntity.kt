/*
 * Holds one order of a contract in flat form, mostly as nullable strings, and builds it from an
 * OrderDto through fromOrderDto. The factory passes its values by position, so its arguments must
 * follow the constructor's order exactly. parentId is the only mutable field and starts at null,
 * so it can be set only after construction.
 */
package com.zenberel.delivery.model.contract.model.entity

import orders.OrderDto

data class OrderEntity(
    val orderId: Int?,
    val matter: String?,
    val status: String?,
    val backpaymentAmount: String?,
    val whenStart: String?,
    val orderName: String?,
    val dispatcherPhone: String?,
    val contactPerson: String?,
    val contactPhone: String?,
    val contactPhoneAlt: String?,
    val requireLoading: Boolean,
    val note: String?,
    val noteForCourier: String?,
    val noteForOrder: String?,
    val totalWeightKg: Int?,
    val totalWeightLabel: String?,
    val detailCurrencyFromClient: String?,
    val paymentMethod: String?,
    val backpaymentDetails: String?,
    val backpaymentComplete: Boolean,
    val isBackpaymentPhotoRequired: Boolean,
    val isMotoboxRequired: Boolean,
    var parentId: Int? = null
) {
    companion object {
        /**
         * orderId!! throws NullPointerException when the DTO has no id, so such an order is
         * rejected while every other nullable field passes through unchanged. orderName is always
         * null here because the null literal sits in its position.
         */
        fun fromOrderDto(orderDto: OrderDto): OrderEntity {
            return OrderEntity(
                orderDto.orderId!!,
                orderDto.matter,
                orderDto.status,
                orderDto.backpaymentAmount,
                orderDto.whenStart,
                null,
                orderDto.dispatcherPhone,
                orderDto.contactPerson,
                orderDto.contactPhone,
                orderDto.contactPhoneAlt,
                orderDto.requireLoading,
                orderDto.note,
                orderDto.noteForCourier,
                orderDto.noteForOrder,
                orderDto.totalWeightKg,
                orderDto.totalWeightLabel,
                orderDto.detailCurrencyFromClient,
                orderDto.paymentMethod,
                orderDto.backpaymentDetails,
                orderDto.backpaymentComplete,
                orderDto.isBackpaymentPhotoRequired,
                orderDto.isMotoboxRequired
            )
        }
    }
}
