/*
 * Analytics event for the completed verification code flow, with the authorization ID as its
 * parameter.
 */
package ru.mibetec.model.analytics.events

import ru.mibetec.model.analytics.AnalyticsParam

/**
 * Успешное завершение потока.
 *
 * @param authorizationId ID авторизации.
 */
data class VerificationCodeFlowCompleteEvent(
    @AnalyticsParam("authorization_id") val authorizationId: String
) : Event("verification_code_flow_complete") {

    /**
     * Replaces the data class default text with a short label, still showing the authorization ID.
     */
    override fun toString(): String = "FlowComplete(authorizationId=$authorizationId)"
}
