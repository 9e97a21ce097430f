/*
 * Gives a named folder under context.filesDir, creating it and any parents on each call; the
 * boolean mkdirs returns is ignored.
 */
package storage

import android.content.Context
import java.io.File

/** Where the app keeps files it downloads: one folder per kind under the app's files. */
class StorageProvider(private val context: Context) {

    fun directory(name: String): File = File(context.filesDir, name).apply { mkdirs() }
}
