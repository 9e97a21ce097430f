package ru.mibetec.model.abtesting.local

/** Experiment groups of Brazil's bank details step: a photo of the details, or typing them in. */
enum class RegistrationBrazilBankDetails { PHOTO, MANUAL }
