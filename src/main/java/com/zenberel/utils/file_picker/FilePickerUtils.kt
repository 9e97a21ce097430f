/*
 * pickFile adds a headless PickerFragment as a child of the calling fragment, replacing any
 * earlier one under the same tag, and passes the MIME types and size limit as arguments. The
 * picker launches the system document picker from onCreate and receives the result in its own
 * onActivityResult. It then copies the document into cache/picked_files and reports to its parent
 * through FilePickerCallback. The generic bound on pickFile is what makes the picker's cast of its
 * parent hold.
 */
package com.zenberel.utils.file_picker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import androidx.fragment.app.Fragment
import java.io.File
import java.io.IOException

/**
 * Opens the device's document picker (ACTION_OPEN_DOCUMENT) for a screen that is a
 * [FilePickerCallback]: a headless child fragment starts it, copies the picked document into the
 * app's cache and hands the copy (or the failure) to the screen.
 */
object FilePickerUtils {
    private const val TAG = "file_picker"

    @JvmStatic
    @JvmOverloads
    fun <F> pickFile(fragment: F, mimeTypes: List<String>, maxSizeBytes: Long = Long.MAX_VALUE)
        where F : Fragment, F : FilePickerCallback {
        // A picker stays attached after reporting, and it launches only once, so the old one is
        // removed and a new one with fresh arguments is added.
        fragment.childFragmentManager.findFragmentByTag(TAG)?.let {
            fragment.childFragmentManager.beginTransaction().remove(it).commitNow()
        }
        val picker = PickerFragment().apply {
            arguments = Bundle().apply {
                putStringArray("mimeTypes", mimeTypes.toTypedArray())
                putLong("maxSizeBytes", maxSizeBytes)
            }
        }
        // commitNow runs the transaction at once instead of queueing it, so the old picker is gone
        // before the new one arrives.
        fragment.childFragmentManager.beginTransaction().add(picker, TAG).commitNow()
    }

    /** Starts the picker once and reports its result to the parent screen. */
    class PickerFragment : Fragment() {
        /**
         * The cast holds because pickFile accepts only a parent that is a FilePickerCallback. A
         * picker added any other way would throw ClassCastException here.
         */
        private val callback get() = requireParentFragment() as FilePickerCallback

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // A picker recreated with saved state has already launched, and its pending result
            // still arrives, so it does not launch again.
            if (savedInstanceState != null) return
            val mimeTypes = requireArguments().getStringArray("mimeTypes")!!
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(mimeTypes.singleOrNull() ?: "*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            @Suppress("DEPRECATION")
            startActivityForResult(intent, REQUEST_PICK)
        }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            @Suppress("DEPRECATION")
            super.onActivityResult(requestCode, resultCode, data)
            val uri = data?.data
            // A cancelled pick, another request code or a missing URI returns without telling the
            // parent anything.
            if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || uri == null) return
            // Only an IOException becomes READ_FAILED.
            val copy = try {
                copyToCache(uri)
            } catch (e: IOException) {
                null
            }
            when {
                copy == null -> callback.onFilePickerError(FilePickerError.READ_FAILED)
                // The size is checked on the finished copy. With the default Long.MAX_VALUE no
                // file is too large.
                copy.length() > requireArguments().getLong("maxSizeBytes") ->
                    callback.onFilePickerError(FilePickerError.FILE_TOO_LARGE)
                else -> callback.onFileSelected(copy)
            }
        }

        private fun copyToCache(uri: Uri): File {
            val resolver = requireContext().contentResolver
            // The cursor is closed by use. The display name is cut after its last slash, so
            // "a/b.pdf" becomes "b.pdf". Without one, the URI's last path segment is cut the same
            // way, and after that "document" is used.
            val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }?.substringAfterLast('/') ?: uri.lastPathSegment?.substringAfterLast('/') ?: "document"
            // mkdirs makes the folder when it is missing. A document with the same name overwrites
            // the earlier copy.
            val copy = File(File(requireContext().cacheDir, "picked_files").apply { mkdirs() }, name)
            // A null stream is turned into an IOException, so it is reported as READ_FAILED.
            val input = resolver.openInputStream(uri) ?: throw IOException("Cannot open $uri")
            // Both streams are closed by use, even when the copy fails partway.
            input.use { source -> copy.outputStream().use { source.copyTo(it) } }
            return copy
        }

        private companion object {
            /**
             * The request code matched in onActivityResult; results under any other code are
             * ignored.
             */
            const val REQUEST_PICK = 3201
        }
    }
}
