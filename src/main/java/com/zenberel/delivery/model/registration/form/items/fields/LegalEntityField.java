/*
 * Defines the legal entity checkbox field and makes checking it a condition for passing
 * validation.
 */
package com.zenberel.delivery.model.registration.form.items.fields;

import app.resources.ResourceIds;

import com.zenberel.delivery.model.registration.RegistrationParam;
import com.zenberel.delivery.model.registration.form.structure.RegistrationCheckboxField;
import com.zenberel.delivery.model.registration.form.structure.RegistrationField;

public final class LegalEntityField extends RegistrationCheckboxField {
    public LegalEntityField() {
        super(RegistrationParam.LEGAL_ENTITY, ResourceIds.legal_entity_title, false, true);
    }

    /**
     * Returns MUST_BE_LEGAL_ENTITY while the box is unchecked and null once it is checked, so this
     * field raises no error only when checked.
     */
    @Override
    public RegistrationField.ValidationError getValidationError() {
        return !isChecked() ? RegistrationField.ValidationError.MUST_BE_LEGAL_ENTITY : null;
    }
}
