/*
 * Defines a single legal certificate photo field. The caller supplies the title, the description
 * and the gallery permission; the param, image, photo type and LARGE display style are fixed.
 */
package com.zenberel.delivery.model.registration.form.items.fields;

import app.resources.ResourceIdsPrimary;

import com.zenberel.delivery.model.registration.RegistrationParam;
import com.zenberel.delivery.model.registration.form.structure.RegistrationSingleImageField;

import ru.mibetec.model.courier.local.models.Photo;

public final class LegalCertificatePhotoField extends RegistrationSingleImageField {
    public LegalCertificatePhotoField(int titleResId, int descriptionResId, boolean isGalleryAllowed) {
        // The last two flags are the literals true then false on every construction, and the
        // caller's three arguments pass through unchanged.
        super(
                RegistrationParam.LEGAL_CERTIFICATE_PHOTO,
                titleResId,
                descriptionResId,
                ResourceIdsPrimary.legal_certificate_photo_image,
                Photo.Type.LEGAL_CERTIFICATE_PHOTO,
                isGalleryAllowed,
                RegistrationSingleImageField.ImageFieldDisplayStyle.LARGE,
                true,
                false);
    }
}
