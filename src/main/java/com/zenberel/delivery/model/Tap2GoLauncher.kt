/*
 * Starts the Tap2Go SoftPOS registration screen with the login and secret key from the spec. The
 * result comes back to the activity under the caller's request code.
 */
package com.zenberel.delivery.model

import android.app.Activity
import android.content.Intent
import ru.mibetec.base.utils.ExternalApplication
import ru.mibetec.model.order.local.TapToGoSpec

object Tap2GoLauncher : ExternalApplication {
    private const val PACKAGE_NAME = "com.tap2go.softpos"

    override fun getPackageName() = PACKAGE_NAME

    fun startRegistration(
        activity: Activity,
        spec: TapToGoSpec,
        requestCode: Int
    ) {
        val intent =
            Intent("com.tap2go.softpos.registration")
                .setPackage(PACKAGE_NAME)
                .putExtra("Login", spec.login)
                .putExtra("SecretKey", spec.key)
        activity.startActivityForResult(intent, requestCode)
    }
}
