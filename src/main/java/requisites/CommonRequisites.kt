package requisites

import android.text.InputType
import app.resources.ResourceIds
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.user.requisites.structure.TextRequisite

/** The text requisites every country's registration form asks for. */
object CommonRequisites {
    private const val NAME_INPUT = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or
        InputType.TYPE_TEXT_VARIATION_PERSON_NAME

    @JvmStatic
    val firstName = TextRequisite(RegistrationParam.NAME, ResourceIds.nameTitle, NAME_INPUT)

    @JvmStatic
    val lastName = TextRequisite(RegistrationParam.SURNAME, ResourceIds.surnameTitle, NAME_INPUT)

    @JvmStatic
    val email = TextRequisite(
        RegistrationParam.EMAIL,
        ResourceIds.emailTitle,
        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
    )
}
