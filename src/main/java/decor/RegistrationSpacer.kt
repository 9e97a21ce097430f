package decor

import com.zenberel.delivery.model.registration.form.structure.RegistrationItem

/** Empty room of [heightDp] between the registration form's items. */
class RegistrationSpacer(val heightDp: Int) : RegistrationItem()
