/*
 * Decides which variant of each experiment this device sees. A group named in the remote config's
 * abTestGroups wins if it exactly matches an enum constant; otherwise a hash of the device id
 * picks one, so the answer stays the same for a device. experimentGroup is the single split behind
 * the resubmit and registration-flow flags. Each named experiment hashes its own name together
 * with the id, so its groups fall independently of that split.
 */
package abtesting

import com.zenberel.delivery.model.ab.local.CourierRegistrationPackageBrazil
import ru.mibetec.base.model.device_id.DeviceId
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.abtesting.local.RegistrationBrazilBankDetails
import ru.mibetec.model.abtesting.local.RegistrationFlowIndonesia
import ru.mibetec.model.abtesting.local.RegistrationFlowTurkey

/**
 * The A/B test group of this installation. The split is by the device id, so a device stays in
 * the same group across starts and sign-ins, unless the backend puts the device in a group itself
 * (the courier config's experiment groups, read through [appConfigProvider]).
 */
class AbTestingProvider @JvmOverloads constructor(
    private val deviceId: DeviceId,
    private val appConfigProvider: AppConfigProvider? = null,
) {

    enum class ExperimentGroup { A, B }

    /** The group this device belongs to: the backend's, else half of the device ids fall into each group. */
    fun experimentGroup(): ExperimentGroup = assigned("experiment_group", ExperimentGroup.values())
        ?: if (Math.floorMod(deviceId.deviceId.hashCode(), 2) == 0) ExperimentGroup.A else ExperimentGroup.B

    /** The new resubmit flow of the waiting page is tried on group B. */
    fun shouldUseNewResubmit(): Boolean = experimentGroup() == ExperimentGroup.B

    /** The group of [experiment] this device falls into, evenly among [groups] by the device id. */
    private fun <T : Enum<T>> groupOf(experiment: String, groups: Array<T>): T = assigned(experiment, groups)
        ?: groups[Math.floorMod((experiment + deviceId.deviceId).hashCode(), groups.size)]

    /** The group of [experiment] the backend names, if it names one of [groups]. */
    private fun <T : Enum<T>> assigned(experiment: String, groups: Array<T>): T? =
        appConfigProvider?.remoteConfig()?.abTestGroups?.get(experiment)?.let { name -> groups.find { it.name == name } }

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
