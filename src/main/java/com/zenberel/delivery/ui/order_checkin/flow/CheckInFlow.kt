package com.zenberel.delivery.ui.order_checkin.flow

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentFactory
import com.zenberel.delivery.ui.order_checkin.CheckInParameters

/** The check-in at a point as a dialog: its steps run in [CheckInFlowFragment]. */
class CheckInFlow(private val parameters: CheckInParameters) {
    /** The factory is not used: newInstance puts the parameters into the fragment's arguments. */
    fun createDialog(factory: FragmentFactory): DialogFragment = CheckInFlowFragment.newInstance(parameters)
}
