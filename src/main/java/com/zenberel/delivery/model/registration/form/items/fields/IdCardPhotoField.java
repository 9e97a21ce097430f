/*
 * Defines the two-sided ID card photo field. It pairs the front and back registration params with
 * the matching photo types and the ID card title, description and image.
 */
package com.zenberel.delivery.model.registration.form.items.fields;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.zenberel.delivery.model.registration.RegistrationParam;
import com.zenberel.delivery.model.registration.form.structure.RegistrationDoubleImageField;

import ru.mibetec.model.courier.local.models.Photo;

public final class IdCardPhotoField extends RegistrationDoubleImageField {
    public IdCardPhotoField() {
        // Both flags are true here, unlike AddressConfirmationPhotoField, which passes false as
        // the second flag.
        super(
                RegistrationParam.ID_CARD_FRONT_PHOTO,
                RegistrationParam.ID_CARD_BACK_PHOTO,
                ResourceIds.id_card_photo_title,
                ResourceIds.id_card_photo_description,
                ResourceIdsPrimary.id_card_photo_image,
                Photo.Type.ID_CARD_FRONT_PHOTO,
                Photo.Type.ID_CARD_BACK_PHOTO,
                true,
                true,
                null,
                null);
    }
}
