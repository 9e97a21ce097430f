package abtesting

import com.zenberel.delivery.model.ab.local.CourierRegistrationPackageBrazil
import ru.mibetec.base.model.device_id.DeviceId
import ru.mibetec.model.abtesting.local.RegistrationBrazilBankDetails
import ru.mibetec.model.abtesting.local.RegistrationFlowIndonesia
import ru.mibetec.model.abtesting.local.RegistrationFlowTurkey

/**
 * The A/B test group of this installation. The split is by the device id, so a device stays in
 * the same group across starts and sign-ins.
 */
class AbTestingProvider(private val deviceId: DeviceId) {

    enum class ExperimentGroup { A, B }

    /** The group this device belongs to: half of the device ids fall into each group. */
    fun experimentGroup(): ExperimentGroup =
        if (Math.floorMod(deviceId.deviceId.hashCode(), 2) == 0) ExperimentGroup.A else ExperimentGroup.B

    /** The new resubmit flow of the waiting page is tried on group B. */
    fun shouldUseNewResubmit(): Boolean = experimentGroup() == ExperimentGroup.B

    /** The group of [experiment] this device falls into, evenly among [groups] by the device id. */
    private fun <T> groupOf(experiment: String, groups: Array<T>): T =
        groups[Math.floorMod((experiment + deviceId.deviceId).hashCode(), groups.size)]

    /** Registration opens the step-by-step form (V2) on group B. */
    val isNewRegistrationFlowEnabled: Boolean
        get() = experimentGroup() == ExperimentGroup.B

    val courierRegistrationPackageBrazil: CourierRegistrationPackageBrazil
        get() = groupOf("courier_registration_package_brazil", CourierRegistrationPackageBrazil.values())

    val registrationBrazilBankDetails: RegistrationBrazilBankDetails
        get() = groupOf("registration_brazil_bank_details", RegistrationBrazilBankDetails.values())

    val registrationFlowIndonesia: RegistrationFlowIndonesia
        get() = groupOf("registration_flow_indonesia", RegistrationFlowIndonesia.values())

    val registrationFlowTurkey: RegistrationFlowTurkey
        get() = groupOf("registration_flow_turkey", RegistrationFlowTurkey.values())
}
