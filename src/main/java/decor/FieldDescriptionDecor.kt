package decor

import androidx.annotation.StringRes
import com.zenberel.delivery.model.registration.form.structure.RegistrationItem

/** An explaining text between the registration form's fields. */
class FieldDescriptionDecor(@StringRes val description: Int) : RegistrationItem()
