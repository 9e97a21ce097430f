/*
 * Converts a VerificationSpec to and from a semicolon-joined string for Room.
 */
package ru.mibetec.model.shared.registration

import androidx.room.TypeConverter

/** Stores a [VerificationSpec] in one text column: `transport;segment;warning`. */
class VerificationSpecConverter {

    /**
     * A null segment leaves the middle part empty, for example "SMS;;true".
     */
    @TypeConverter
    fun specToString(spec: VerificationSpec?): String? =
        spec?.let { "${it.transport.name};${it.segment ?: ""};${it.shouldShowExplanationWarning}" }

    @TypeConverter
    fun stringToSpec(value: String?): VerificationSpec? {
        // Anything but exactly three parts, or an unknown transport, reads as null. An empty
        // segment reads as null, and any warning other than "true" (case ignored) reads as false.
        val parts = value?.split(';')?.takeIf { it.size == 3 } ?: return null
        val transport = ConfirmationTransport.values().firstOrNull { it.name == parts[0] } ?: return null
        return VerificationSpec(transport, parts[1].toIntOrNull(), parts[2].toBoolean())
    }
}
