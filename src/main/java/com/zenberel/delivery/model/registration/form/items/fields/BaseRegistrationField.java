/*
 * Base for checkbox fields that start with no registration param, resource id 0 and both flags
 * false.
 */
package com.zenberel.delivery.model.registration.form.items.fields;

import com.zenberel.delivery.model.registration.form.structure.RegistrationCheckboxField;

public abstract class BaseRegistrationField extends RegistrationCheckboxField {
    protected BaseRegistrationField() {
        super(null, 0, false, false);
    }
}
