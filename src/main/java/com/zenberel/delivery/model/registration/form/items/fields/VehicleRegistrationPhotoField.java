/*
 * Defines the single vehicle registration photo field, shown in LARGE style. Its gallery
 * permission is taken from the Brazil requisites for the CRV photo.
 */
package com.zenberel.delivery.model.registration.form.items.fields;

import app.registration.requisites.BrazilRequisites;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.zenberel.delivery.model.registration.RegistrationParam;
import com.zenberel.delivery.model.registration.form.structure.RegistrationSingleImageField;

import ru.mibetec.model.courier.local.models.Photo;

public final class VehicleRegistrationPhotoField extends RegistrationSingleImageField {
    public VehicleRegistrationPhotoField() {
        // The gallery flag is read from BrazilRequisites.INSTANCE when each field is constructed
        // and passed as a boolean value, so a later change to that setting does not reach
        // instances that already exist.
        super(
                RegistrationParam.CRV_PHOTO,
                ResourceIds.crv_photo_title,
                ResourceIds.crv_photo_description,
                ResourceIdsPrimary.crv_photo_image,
                Photo.Type.VEHICLE_REGISTRATION,
                BrazilRequisites.INSTANCE.getCrvPhoto().isGalleryAllowed(),
                RegistrationSingleImageField.ImageFieldDisplayStyle.LARGE,
                true,
                false);
    }
}
