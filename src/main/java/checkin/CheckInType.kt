package checkin

import ru.mibetec.model.order.local.CodPaymentType
import ru.mibetec.model.order.local.Point

/** An entry of the check-in type list: a way to check in, or a way the recipient pays cash on delivery. */
sealed class CheckInType(val title: String, val icon: Int) {
    /** Checks in by the first of [methods] the point allows. */
    class Method(title: String, icon: Int, val methods: List<Point.CheckInMethod>) : CheckInType(title, icon)

    /** Takes the payment as [codPaymentType]; see CodPaymentProvider.createPayment for the flags. */
    class Payment(
        title: String,
        icon: Int,
        val codPaymentType: CodPaymentType,
        val isExternalLink: Boolean = false,
        val isPhoneRequired: Boolean = false,
        val instruction: String? = null,
    ) : CheckInType(title, icon)
}
