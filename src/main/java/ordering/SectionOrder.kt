/*
 * The shared order value a settings section takes when it asks for no particular place.
 */
package ordering

/** Where a profile settings section stands among the others; lower comes first. */
object SectionOrder {
    const val DEFAULT = 0
}
