/*
 * Shares a local file with a viewer app through a content URI from FileProvider, so the app never
 * exposes a raw file path.
 */
package ru.mibetec.base.utils

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.File

/**
 * Opens [file] in another app that shows its kind of file, through the app's file provider (its
 * authority is the package name plus ".files"); without such an app nothing opens.
 */
fun Fragment.viewFile(file: File) {
    val context = requireContext()
    // The authority must equal the provider's authority declared in the manifest, and the file
    // must lie under one of its configured paths, or getUriForFile throws.
    val uri = FileProvider.getUriForFile(context, context.packageName + ".files", file)
    val type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "*/*"
    try {
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI only for this
        // intent.
        startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    } catch (e: ActivityNotFoundException) {
        ru.mibetec.base.logging.Log.e("FileViewer", "No app shows ${file.name}", e)
    }
}
