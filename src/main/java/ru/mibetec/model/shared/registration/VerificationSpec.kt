package ru.mibetec.model.shared.registration

import java.io.Serializable

/**
 * How a phone is being confirmed: the code's [transport], the backend's A/B [segment] (null when
 * none) and whether the courier is to be warned first how the code comes.
 */
data class VerificationSpec(
    val transport: ConfirmationTransport,
    val segment: Int?,
    val shouldShowExplanationWarning: Boolean,
) : Serializable
