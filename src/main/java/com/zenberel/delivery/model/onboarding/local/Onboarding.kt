package com.zenberel.delivery.model.onboarding.local

import java.io.Serializable

/** A guide the server asks the app to show the courier once at a place of the app ([OnboardingDisplayLocation]). */
data class Onboarding(val id: Long, val title: String, val text: String, val imageUrl: String?) : Serializable
