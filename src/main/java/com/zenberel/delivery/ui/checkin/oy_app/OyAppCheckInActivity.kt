/*
 * Hosts the Oy app check-in screen for one cash-on-delivery payment. start() puts the payment into
 * the launch intent, and onCreate shows a fragment built from it. That fragment later calls
 * finishWithOk, which returns RESULT_OK to the caller under the given request code.
 */
package com.zenberel.delivery.ui.checkin.oy_app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.di.BaseActivity
import com.zenberel.delivery.model.cod.CodPayment
import resources.Layouts
import resources.ViewIds

class OyAppCheckInActivity : BaseActivity(), OyAppCheckInCoordinator {

    private val paymentDelegate = PaymentExtraDelegate("payment")

    internal val payment: CodPayment.OyApp
        get() = paymentDelegate.readPayment(this)

    override val containerId: Int get() = ViewIds.container

    override fun finishWithOk() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.activityContainer)
        // This runs only on first creation, because after recreation the fragment manager restores
        // the fragment already in the container, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            showFragment(OyAppCheckInFragment.newInstance(payment))
        }
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, reqCode: Int, payment: CodPayment.OyApp) {
            val intent = Intent(activity, OyAppCheckInActivity::class.java).apply {
                putExtra("payment", payment)
            }
            activity.startActivityForResult(intent, reqCode)
        }
    }
}
