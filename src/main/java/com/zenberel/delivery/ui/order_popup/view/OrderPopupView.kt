package com.zenberel.delivery.ui.order_popup.view

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.popup.OrderPopupListener
import com.zenberel.delivery.R

/** The popup of an offered order: its title and text, with accept and close buttons. */
class OrderPopupView(context: Context) : LinearLayout(context) {

    private val titleView = TextView(context)
    private val textView = TextView(context)
    private val acceptButton = Button(context).apply { setText(R.string.order_popup_accept) }
    private val closeButton = Button(context).apply { setText(R.string.order_popup_close) }
    private var listener: OrderPopupListener? = null

    init {
        orientation = VERTICAL
        setBackgroundResource(android.R.color.background_light)
        listOf(titleView, textView, acceptButton, closeButton).forEach(::addView)
        acceptButton.setOnClickListener { listener?.onAcceptClicked() }
        closeButton.setOnClickListener { listener?.onCloseClicked() }
    }

    fun setPresenter(listener: OrderPopupListener) {
        this.listener = listener
        listener.onShown(this)
    }

    fun showOrder(title: String, text: String) {
        titleView.text = title
        textView.text = text
    }
}
