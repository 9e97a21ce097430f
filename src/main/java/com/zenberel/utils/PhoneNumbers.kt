/*
 * Opens the dialer with the number filled in, putting a plus before its raw value. ACTION_DIAL
 * needs no call permission and never places the call itself.
 */
package com.zenberel.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import ru.mibetec.base.model.phone.PhoneNumber

/** Opens the phone's dialer with [number] filled in, for the courier to call. */
fun Activity.saveNumber(number: PhoneNumber) {
    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:+${number.raw}")))
}
