/*
 * Single-choice registration field for the working type, with one row per TurkishWorkingType value
 * in declaration order. A self-employed tap is stored straight away. A freelance tap first opens a
 * bottom-sheet dialog whose primary button stores SELF_EMPLOYED and whose secondary button stores
 * FREELANCE. Dismissing the dialog calls refreshChoices.
 */
package com.zenberel.delivery.ui.authorization.registration.blocks

import app.resources.ResourceIds
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.items.fields.TurkishWorkingType
import com.zenberel.delivery.model.registration.form.items.fields.TurkishWorkingTypeField
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertStyle
import ru.mibetec.base.ui.alerts.showAlertDialog

/**
 * Displays the [TurkishWorkingTypeField].
 */
class RegistrationTurkishWorkingTypeFragment : AbstractSingleChoiceFieldFragment<TurkishWorkingTypeField>() {

	override fun getItemCount(): Int {
		return TurkishWorkingType.values().count()
	}

	override fun createChoiceItem(index: Int): ChoiceItem {
		// The when covers every enum value without an else, so adding a new value breaks
		// compilation here until that value gets a title.
		val choiceTitle = when (TurkishWorkingType.values()[index]) {
			TurkishWorkingType.FREELANCE -> getString(ResourceIds.working_type_freelance)
			TurkishWorkingType.SELF_EMPLOYED -> getString(ResourceIds.working_type_self_employed)
		}
		return ChoiceItem(
			choiceTitle,
			TurkishWorkingType.values()[index] == formField.selectedWorkingType()
		)
	}

	override fun getRegistrationParam() = RegistrationParam.WORKING_TYPE

	override fun onChoiceSelected(index: Int) {
		// Only FREELANCE is deferred to the dialog, and the field changes only if one of its
		// buttons is pressed; any other value, currently just SELF_EMPLOYED, is stored
		// immediately.
		when (val type = TurkishWorkingType.values()[index]) {
			TurkishWorkingType.FREELANCE -> showFreelanceConfirmationDialog()
			else -> formField.selectWorkingType(type)
		}
	}

	private fun showFreelanceConfirmationDialog() {

		showAlertDialog(
			style = AlertStyle.BOTTOM_SHEET_DIALOG,
			title = getString(ResourceIds.freelance_confirmation_description),
			message = getString(ResourceIds.freelance_confirmation_message),
			primaryButton = AlertButton(
				title = getString(ResourceIds.freelance_confirmation_self_employed_button),
				style = AlertButton.ButtonStyles.PrimaryButtonStyle
			) {
				// The primary action stores self-employed even though the user tapped the
				// freelance row.
				formField.selectWorkingType(TurkishWorkingType.SELF_EMPLOYED)
			},
			secondaryButton = AlertButton(
				title = getString(ResourceIds.freelance_confirmation_freelance_button),
				style = AlertButton.ButtonStyles.SecondaryButtonStyle
			) {
				formField.selectWorkingType(TurkishWorkingType.FREELANCE)
			},
			onDismiss = {
				refreshChoices()
			}
		)
	}

	companion object
}
