/*
 * Shows courier rating and activity-rating explanations in a bottom panel dialog.
 * createContentView inflates the layout, passes each of the four optional texts to
 * TextViewUtils.setHtmlTextOrHide, sets the close button's label and wires it to close the panel.
 */
package com.zenberel.delivery.ui.profile.courier_info.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.CourierInfoBinding
import ru.mibetec.base.ui.bottom_panel.BottomPanelDialog
import ru.mibetec.base.utils.TextViewUtils

class CourierInfoDialog(
    context: Context,
    private val ratingTitle: String?,
    private val ratingMessage: String?,
    private val activityRatingTitle: String?,
    private val activityRatingMessage: String?,
    private val closeButtonText: String
) : BottomPanelDialog(context) {

    /**
     * Assigned in createContentView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: CourierInfoBinding

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = CourierInfoBinding.inflate(inflater, container, false)

        TextViewUtils.setHtmlTextOrHide(binding.ratingTitle, ratingTitle)
        TextViewUtils.setHtmlTextOrHide(binding.ratingMessage, ratingMessage)
        TextViewUtils.setHtmlTextOrHide(binding.activityRatingTitle, activityRatingTitle)
        TextViewUtils.setHtmlTextOrHide(binding.activityRatingMessage, activityRatingMessage)

        binding.closeButton.text = closeButtonText
        binding.closeButton.setOnClickListener { onCloseClicked() }

        return binding.root
    }

    private fun onCloseClicked() {
        // Passes true to close; what the flag means is up to BottomPanelDialog.
        close(true)
    }
}
