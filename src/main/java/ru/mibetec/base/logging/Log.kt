package ru.mibetec.base.logging

/**
 * The app's log. Only what the network layer needs so far: [write] puts one line under a tag
 * into the Android log (the HTTP log of each API goes here, tagged with the API's name).
 */
object Log {

    @JvmStatic
    fun write(tag: String, message: String) {
        android.util.Log.println(android.util.Log.DEBUG, tag, message)
    }
}
