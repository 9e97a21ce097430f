/*
 * Keeps a photo's location as a serializable path string, and file builds a new File from it on
 * each read.
 */
package ru.mibetec.ui.camera

import java.io.File
import java.io.Serializable

/** Where the camera left a photo it took. */
data class PhotoPath(val path: String) : Serializable {
    val file: File get() = File(path)
}
