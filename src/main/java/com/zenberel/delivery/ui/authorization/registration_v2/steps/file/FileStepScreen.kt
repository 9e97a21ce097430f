package com.zenberel.delivery.ui.authorization.registration_v2.steps.file

import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.RegistrationV2CompositeStepScreen

/** A document step of the step-by-step form: a step of one document block. */
typealias FileStepScreen = RegistrationV2CompositeStepScreen
