/*
 * Caches quarantine documents on disk. getDocumentFile maps an address to a fixed file in the
 * directory, loadDocument downloads it with OkHttp only when that file is missing, and release
 * empties the directory. The download blocks the thread that subscribes.
 */
package com.zenberel.delivery.quarantine.data

import io.reactivex.Single
import java.io.File
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request
import ru.mibetec.model.courier.local.models.Quarantine

/**
 * The documents of the courier's quarantine, downloaded from their addresses into [directory]
 * (one file each, named after the address); the files go when the session ends.
 */
class QuarantineDocuments(private val client: OkHttpClient, private val directory: File) : QuarantineRepository {

    /**
     * The name is the hex hash of the whole address plus its last path segment without the query.
     * So .../a.pdf?t=1 and .../b/a.pdf both end in "-a.pdf" but get different hash prefixes.
     */
    override fun getDocumentFile(document: Quarantine.Document): File =
        File(directory, Integer.toHexString(document.url.hashCode()) + "-" + document.url.substringAfterLast('/').substringBefore('?'))

    /** Downloads [document] unless its file is there; gives the file. */
    override fun loadDocument(document: Quarantine.Document): Single<File> = Single.fromCallable {
        val file = getDocumentFile(document)
        if (!file.exists()) {
            client.newCall(Request.Builder().url(document.url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code} for ${document.url}")
                // Writing to a .part file and then renaming it keeps a half-downloaded file from
                // passing the exists check.
                val partial = File(directory, file.name + ".part")
                partial.outputStream().use { response.body!!.byteStream().copyTo(it) }
                partial.renameTo(file)
            }
        }
        file
    }

    override fun release() {
        // Deletes the files, .part files included, but keeps the directory; if the directory is
        // missing, listFiles gives null and nothing happens.
        directory.listFiles()?.forEach { it.delete() }
    }
}
