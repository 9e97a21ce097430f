package com.zenberel.delivery.model.registration.form.items.fields

import android.text.InputType
import com.zenberel.delivery.R
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.structure.RegistrationTextField

/** The rest of the residential address (building, flat) after city, province and street; optional. */
class ResidentialAddressDetailsField : RegistrationTextField(
    registrationParam = RegistrationParam.RESIDENTIAL_ADDRESS_DETAILS,
    required = false,
    hint = R.string.registration_residential_address_details_hint,
    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
)
