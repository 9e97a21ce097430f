package requisites

import android.text.InputType
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.user.requisites.structure.TextRequisite
import resources.Strings

/** The text requisites of Indonesia's registration form. */
object IndonesiaRequisites {
    /** The KTP number (16 digits). */
    @JvmStatic
    val idCardNumber = TextRequisite(RegistrationParam.ID_CARD_NUMBER, Strings.registration_id_card_number_header, InputType.TYPE_CLASS_NUMBER)
}
