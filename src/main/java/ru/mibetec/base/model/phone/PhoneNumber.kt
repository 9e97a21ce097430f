/*
 * The subclass records how the number reaches the person, and all three hold the number in raw.
 */
package ru.mibetec.base.model.phone

/** A phone number to reach someone by: the person's own, or one that forwards to it ([Masked], [TelSpiel]). [raw] has no plus sign. */
sealed class PhoneNumber(val raw: String) : java.io.Serializable {
    class Direct(raw: String) : PhoneNumber(raw)

    class Masked(raw: String) : PhoneNumber(raw)

    class TelSpiel(raw: String) : PhoneNumber(raw)
}
