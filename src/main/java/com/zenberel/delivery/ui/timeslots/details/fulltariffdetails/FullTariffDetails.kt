/*
 * Serializable holder for a tariff's rows, so it can travel in a fragment's argument bundle;
 * from() copies the rows of a contract's payment details.
 */
package com.zenberel.delivery.ui.timeslots.details.fulltariffdetails

import com.zenberel.delivery.model.contract.model.entity.DetailedContract
import ru.mibetec.model.order.local.PaymentDetailRow
import java.io.Serializable

/** Every part of a contract's tariff, line by line ([rows]). */
data class FullTariffDetails(val rows: List<PaymentDetailRow>) : Serializable {
    companion object {
        /** The tariff of [contract], from its payment details. */
        fun from(contract: DetailedContract) = FullTariffDetails(contract.paymentDetails)
    }
}
