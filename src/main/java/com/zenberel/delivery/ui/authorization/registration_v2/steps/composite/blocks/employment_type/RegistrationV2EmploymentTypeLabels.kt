/*
 * Maps each employment type to its label string resource. The when has no else branch, so adding a
 * type without a label here fails to compile.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.employment_type

import app.resources.ResourceIds
import com.zenberel.delivery.model.registration.form.items.fields.PreferredEmploymentType

fun PreferredEmploymentType.getLabelRes(): Int =
  when (this) {
    PreferredEmploymentType.FULL_TIME -> ResourceIds.employmentTypeFullTime
    PreferredEmploymentType.FLEXIBLE_HOURS -> ResourceIds.employmentTypeFlexibleHours
    PreferredEmploymentType.EXPRESS_DELIVERY -> ResourceIds.employmentTypeExpressDelivery
  }
