/*
 * A fun interface, so a Kotlin lambda can stand for the start-up work.
 */
package core

/** The application's start-up work, handed to the component builder, which decides when it runs. */
fun interface ComponentInitializer {
    fun initialize()
}
