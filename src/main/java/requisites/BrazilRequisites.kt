package requisites

import android.text.InputType
import app.resources.ResourceIds
import com.zenberel.delivery.R
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.user.requisites.structure.TextRequisite

/** The text requisites of Brazil's registration form. */
object BrazilRequisites {
    @JvmStatic
    val cpf = TextRequisite(RegistrationParam.CPF_NUMBER, ResourceIds.cpfNumberTitle, InputType.TYPE_CLASS_NUMBER, "000.000.000-00")

    @JvmStatic
    val rg = TextRequisite(RegistrationParam.RG_NUMBER, R.string.registration_rg_title, InputType.TYPE_CLASS_TEXT)

    @JvmStatic
    val cnh = TextRequisite(RegistrationParam.CNH_NUMBER, R.string.registration_cnh_title, InputType.TYPE_CLASS_NUMBER, "00000000000")

    @JvmStatic
    val bankBranch = TextRequisite(
        RegistrationParam.BANK_BRANCH_NUMBER,
        ResourceIds.bankBranchNumberTitle,
        InputType.TYPE_CLASS_NUMBER,
        "0111111111",
        "1234567890-",
    )
}
