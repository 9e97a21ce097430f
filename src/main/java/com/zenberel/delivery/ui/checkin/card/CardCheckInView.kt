/*
 * The contract the presenter drives: info screens with buttons whose Action is reported back, a
 * progress dialog, payment start with a JSON payload, messages, and closing.
 */
package com.zenberel.delivery.ui.checkin.card

import org.json.JSONObject

interface CardCheckInView {

    fun showInfo(icon: Int, title: String, body: String, buttons: List<Button>)

    fun showProgress()

    fun hideProgress()

    fun startPayment(payload: JSONObject)

    fun showMessage(message: String)

    fun close()

    data class Button(val text: String, val action: Action)

    enum class Action {
        CANCEL,
        REPEAT,
        PAY_VIA_LINK,
        PAY_VIA_CASH
    }
}
