package com.zenberel.delivery.ui.checkin.delayed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.di.BaseActivity
import com.zenberel.delivery.R
import com.zenberel.delivery.model.cod.CodPayment
import ru.mibetec.base.model.phone.PhoneNumber

/**
 * Hosts the payment by link ([DelayedCheckInFragment]) and the number it is sent to
 * ([EditPhoneFragment]); reports RESULT_OK to the caller once the courier closes the payment's outcome.
 */
class DelayedCheckInActivity : BaseActivity(), DelayedCheckInFragment.Coordinator {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set on every creation: a fragment the fragment manager restores needs its container.
        setContentView(R.layout.base_activity_container)
        if (savedInstanceState == null) {
            showFragment(
                DelayedCheckInFragment.newInstance(
                    intent.getSerializableExtra(EXTRA_PAYMENT) as CodPayment.Link,
                    intent.getSerializableExtra(EXTRA_NUMBER) as PhoneNumber?
                )
            )
        }
    }

    override fun onEditPhone(phoneNumber: PhoneNumber?) {
        // The number entered goes back to the payment screen, its target.
        val editPhone = EditPhoneFragment.newInstance(phoneNumber)
        @Suppress("DEPRECATION")
        editPhone.setTargetFragment(currentFragment, 0)
        showFragment(editPhone, addToBackStack = true)
    }

    override fun onFinish() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        private const val EXTRA_PAYMENT = "payment"
        private const val EXTRA_NUMBER = "number"

        @JvmStatic
        fun start(activity: Activity, requestCode: Int, payment: CodPayment.Link, number: PhoneNumber?) {
            val intent = Intent(activity, DelayedCheckInActivity::class.java)
                .putExtra(EXTRA_PAYMENT, payment)
                .putExtra(EXTRA_NUMBER, number)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
