/*
 * Defines the registration field for a two-sided address confirmation photo. It fixes both
 * registration params, both photo types, and the text and image resources the field shows.
 */
package com.zenberel.delivery.model.registration.form.items.fields;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.zenberel.delivery.model.registration.RegistrationParam;
import com.zenberel.delivery.model.registration.form.structure.RegistrationDoubleImageField;

import ru.mibetec.model.courier.local.models.Photo;

public final class AddressConfirmationPhotoField extends RegistrationDoubleImageField {
    public AddressConfirmationPhotoField() {
        // The flags passed here are true then false, where IdCardPhotoField passes true, true.
        // What these flags and the two trailing nulls mean comes from
        // RegistrationDoubleImageField.
        super(
                RegistrationParam.ADDRESS_CONFIRMATION_FRONT_PHOTO,
                RegistrationParam.ADDRESS_CONFIRMATION_BACK_PHOTO,
                ResourceIds.address_confirmation_photo_title,
                ResourceIds.address_confirmation_photo_description,
                ResourceIdsPrimary.address_confirmation_photo_image,
                Photo.Type.ADDRESS_CONFIRMATION_FRONT_PHOTO,
                Photo.Type.ADDRESS_CONFIRMATION_BACK_PHOTO,
                true,
                false,
                null,
                null);
    }
}
