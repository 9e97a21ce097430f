package requisites

import android.text.InputType
import com.zenberel.delivery.R
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.user.requisites.structure.OptionsListRequisite
import com.zenberel.delivery.model.user.requisites.structure.TextRequisite

/** The requisites of India's registration form. */
object IndiaRequisites {
    @JvmStatic
    val panNumber = TextRequisite(
        RegistrationParam.PAN_NUMBER,
        R.string.registration_pan_number_title,
        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS,
    )

    @JvmStatic
    val aadhaarNumber = TextRequisite(
        RegistrationParam.AADHAAR_NUMBER,
        R.string.registration_aadhaar_number_title,
        InputType.TYPE_CLASS_NUMBER,
        "0000 0000 0000",
    )

    @JvmStatic
    val gstComplianceAcknowledgementStatus = OptionsListRequisite(
        RegistrationParam.GST_COMPLIANCE_ACKNOWLEDGEMENT_STATUS.paramName,
        R.string.registration_gst_compliance_title,
    )
}
