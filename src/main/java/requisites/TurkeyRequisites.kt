/*
 * Holds the TextRequisite definitions of Turkey's form. @JvmStatic lets Java callers use static
 * getters instead of going through INSTANCE.
 */
package requisites

import android.text.InputType
import com.zenberel.delivery.R
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.user.requisites.structure.TextRequisite

/** The text requisites of Turkey's registration form. */
object TurkeyRequisites {
    /** The Turkish identity number (11 digits). */
    @JvmStatic
    val idNumber = TextRequisite(RegistrationParam.ID_CARD_NUMBER, R.string.registration_turkish_id_number_title, InputType.TYPE_CLASS_NUMBER)

    /**
     * TYPE_TEXT_FLAG_CAP_CHARACTERS asks the keyboard to capitalize every character. The identity
     * number above reuses ID_CARD_NUMBER with a numeric keyboard.
     */
    @JvmStatic
    val iban = TextRequisite(
        RegistrationParam.IBAN,
        R.string.registration_iban_title,
        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS,
    )
}
