/*
 * Hosts the code check-in screen. createIntent stores the order id, address id, optional courier
 * location and optional paid waiting minutes as intent extras, and onCreate reads the same keys to
 * build CodeCheckInFragment inside the container view.
 */
package com.zenberel.delivery.ui.checkin.code

import app.di.BaseActivity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.Parcelable
import resources.Layouts
import resources.ViewIds
import ru.mibetec.base.ui.base.ScreenAnimation

class CodeCheckInActivity : BaseActivity() {
    companion object {
        fun createIntent(
            context: Context,
            orderId: String,
            addressId: String,
            courierLocation: Location?,
            paidWaitingMinutes: Int?
        ): Intent {
            val intent = Intent(context, CodeCheckInActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("addressId", addressId)
            intent.putExtra("courierLocation", courierLocation)

            // Paid waiting is written only when present, so an absent extra means null. onCreate
            // checks hasExtra for the same reason, which keeps a value of 0 minutes as 0 instead
            // of turning it into null.
            if (paidWaitingMinutes != null) {
                intent.putExtra("paidWaiting", paidWaitingMinutes)
            }
            return intent
        }
    }

    override val containerId = ViewIds.container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(Layouts.activity_container)

        // The fragment is added only once; after recreation it is restored by the fragment manager
        if (savedInstanceState == null) {
            // orderId and addressId are force-unwrapped, so the intent must carry both string
            // extras, as createIntent ensures. The location is cast safely and is null if it is
            // missing or of another type.
            showFragment(
                CodeCheckInFragment.newInstance(
                    intent.getStringExtra("orderId")!!,
                    intent.getStringExtra("addressId")!!,
                    intent.getParcelableExtra<Parcelable?>("courierLocation") as? Location,
                    if (intent.hasExtra("paidWaiting")) intent.getIntExtra("paidWaiting", 0) else null
                ),
                ScreenAnimation.NONE
            )
        }
    }
}
