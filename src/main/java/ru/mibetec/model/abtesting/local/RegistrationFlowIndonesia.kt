package ru.mibetec.model.abtesting.local

/** Experiment groups of Indonesia's registration: the old form, or the step-by-step one with the new or old requisites. */
enum class RegistrationFlowIndonesia { CONTROL, NEW_UI_NEW_REQUISITES, NEW_UI_OLD_REQUISITES }
