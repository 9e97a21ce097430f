package abtesting

import ru.mibetec.base.model.device_id.DeviceId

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
}
