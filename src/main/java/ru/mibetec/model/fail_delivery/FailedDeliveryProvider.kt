/*
 * Passes failed-delivery calls to the API, converting app types into the request's text fields.
 */
package ru.mibetec.model.fail_delivery

import android.location.Location
import android.util.Base64
import io.reactivex.Completable
import io.reactivex.Single
import java.io.File
import java.math.BigDecimal
import org.joda.time.DateTime
import ru.mibetec.model.fail_delivery.local.CheckinIssue

/** The reasons a delivery may fail at an order's point; sends how the goods of a delivery that failed go back: where, when, the amount taken and the proof photo. */
class FailedDeliveryProvider(private val api: FailedDeliveryApi) {

    /**
     * A response without issues gives an empty list.
     */
    fun getCheckinIssues(orderId: String, addressId: String): Single<List<CheckinIssue>> =
        api.getCheckinIssues(orderId, addressId).map { it.issues.orEmpty() }

    fun submitReturnOptions(
        orderId: String,
        addressId: String,
        issue: CheckinIssue,
        address: String,
        start: DateTime,
        finish: DateTime?,
        taking: BigDecimal?,
        photo: File?,
        location: Location?,
    ): Completable = Completable.defer {
        // The photo file is read and Base64-encoded only on subscription, and a read failure
        // becomes the Completable's error. NO_WRAP keeps the text on one line, and toPlainString
        // avoids exponent form, e.g. 1E+3 becomes 1000.
        api.submitReturnOptions(ReturnOptionsRequest(
            orderId, addressId, issue.type, address, start.toString(), finish?.toString(), taking?.toPlainString(),
            photo?.let { Base64.encodeToString(it.readBytes(), Base64.NO_WRAP) }, location?.latitude, location?.longitude,
        ))
    }
}
