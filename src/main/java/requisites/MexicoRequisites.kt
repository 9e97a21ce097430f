package requisites

import android.text.InputType
import app.resources.ResourceIds
import com.zenberel.delivery.R
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.user.requisites.structure.TextRequisite

/** The text requisites of Mexico's registration form. */
object MexicoRequisites {
    @JvmStatic
    val secondLastName = TextRequisite(
        RegistrationParam.MOTHER_LAST_NAME,
        ResourceIds.motherLastNameTitle,
        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
    )

    @JvmStatic
    val curp = TextRequisite(
        RegistrationParam.CURP_NUMBER,
        R.string.registration_curp_title,
        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS,
    )

    @JvmStatic
    val rfc = TextRequisite(
        RegistrationParam.TAX_ID_NUMBER,
        ResourceIds.taxIdNumberTitle,
        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS,
    )

    @JvmStatic
    val clabe = TextRequisite(RegistrationParam.CLABE_NUMBER, ResourceIds.clabeNumberTitle, InputType.TYPE_CLASS_NUMBER)
}
