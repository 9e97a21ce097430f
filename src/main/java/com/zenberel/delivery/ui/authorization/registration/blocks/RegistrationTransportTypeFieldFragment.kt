/*
 * Single-choice registration field for the vehicle type. Rows come from the injected
 * VehicleProvider's transport types. A row is selected when its id matches the form field's
 * selected id, and tapping a row writes that id back.
 */
package com.zenberel.delivery.ui.authorization.registration.blocks

import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.items.fields.TransportTypeField
import javax.inject.Inject
import ru.mibetec.model.vehicle.VehicleProvider

/**
 * Displays the [TransportTypeField].
 */
class RegistrationTransportTypeFieldFragment : AbstractSingleChoiceFieldFragment<TransportTypeField>() {

	@Inject
	lateinit var vehicleProvider: VehicleProvider

	/**
	 * Fetched once on first use, so vehicleProvider must be injected before getItemCount or
	 * createChoiceItem run; the same list then maps indices to types in all three overrides.
	 */
	private val types by lazy { vehicleProvider.getTransportTypes() }

	override fun getItemCount() = types.size

	override fun createChoiceItem(index: Int): ChoiceItem =
			ChoiceItem(types[index].title, formField.selectedTransportTypeId() == types[index].id)

	override fun getRegistrationParam(): RegistrationParam = RegistrationParam.VEHICLE_TYPE_ID

	override fun onChoiceSelected(index: Int) {
		formField.selectTransportTypeId(types[index].id)
	}

	companion object
}
