/*
 * Lets the phone edit hand the new number back to whoever is listening for it.
 */
package com.zenberel.delivery.ui.checkin.delayed

import ru.mibetec.base.model.phone.PhoneNumber

/** Gets the number entered on [EditPhoneFragment]. */
interface PhoneChangedListener {
    fun onPhoneNumberEntered(number: PhoneNumber)
}
