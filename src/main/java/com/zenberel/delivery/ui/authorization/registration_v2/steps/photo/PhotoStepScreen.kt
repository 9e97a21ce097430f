package com.zenberel.delivery.ui.authorization.registration_v2.steps.photo

import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.RegistrationV2CompositeStepScreen

/** A photo step of the step-by-step form: a step of one photo block. */
typealias PhotoStepScreen = RegistrationV2CompositeStepScreen
