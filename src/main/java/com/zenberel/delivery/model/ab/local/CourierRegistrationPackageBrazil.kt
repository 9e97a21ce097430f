package com.zenberel.delivery.model.ab.local

/** Experiment groups of Brazil's registration documents: CONTROL asks for the legal certificate and RG too. */
enum class CourierRegistrationPackageBrazil { CONTROL, REDUCED }
