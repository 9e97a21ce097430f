/*
 * Shows a load failure as a message and a retry button; the caller sets the error and the retry
 * action, and may set either again.
 */
package com.zenberel.delivery.ui.profile.vehicle

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.zenberel.delivery.R
import errors.ApiErrorMapper

/** A failed load: what went wrong and a button to try again. */
class ErrorView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val message = TextView(context)
    private val retry = Button(context).apply { setText(R.string.retry) }

    init {
        orientation = VERTICAL
        addView(message)
        addView(retry)
    }

    fun setError(error: Throwable) {
        // Network failures get their own message; every other error shows the generic text.
        message.setText(if (ApiErrorMapper.map(error).isNetworkError()) R.string.networkErrorMessage else R.string.genericError)
    }

    fun setOnRetryAction(action: () -> Unit) {
        // A new action replaces the previous one.
        retry.setOnClickListener { action() }
    }
}
