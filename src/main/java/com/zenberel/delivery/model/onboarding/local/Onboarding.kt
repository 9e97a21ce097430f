package com.zenberel.delivery.model.onboarding.local

import java.io.Serializable

/** Pages of guidance the backend has for the courier at a place of the app ([OnboardingDisplayLocation]). */
data class Onboarding(val id: Long, val title: String) : Serializable
