/*
 * Every picture it hands on lands at one fixed file, filesDir/camera/photo.jpg, which each new
 * shot, drawn image or gallery copy overwrites. Readers must take the file before the next pick.
 * The camera and device-picker routes use their own request codes, and each result handler ignores
 * the other's code. Files picked through the device picker are copied into cacheDir/picked/ under
 * their own names.
 */
package com.zenberel.delivery.ui.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.fragment.app.Fragment
import ru.mibetec.ui.camera.CameraActivity
import ru.mibetec.ui.camera.PhotoTypeContract
import java.io.File
import java.io.IOException
import java.util.EnumSet

/**
 * Picks a picture for a screen: [startPicker] opens the camera flow ([CameraActivity], which offers
 * the gallery where the photo type allows it), and the screen hands its activity result to
 * [handleActivityResult], which tells the [Callback] where the picture is. An activity picks a file
 * of the device ([pickMedia], a screenshot say) and hands the result to [handleResult].
 */
object SelectImageUtils {
    /**
     * The two codes differ so handleActivityResult and handleResult never take each other's
     * results.
     */
    const val REQUEST_CAMERA = 3101
    const val REQUEST_MEDIA = 3102

    /** What [pickMedia] lets the courier pick. */
    enum class MediaType(val mimeType: String) { PHOTO("image/*"), VIDEO("video/*") }

    /** Where the camera flow writes its shot unless told otherwise. */
    @JvmStatic
    fun getCameraOutputFile(context: Context): File = File(context.filesDir, "camera/photo.jpg")

    /** Saves a picture a screen drew (the recipient's signature) as a JPEG where the camera's shot goes, over the one before. */
    @JvmStatic
    @Throws(IOException::class)
    fun saveImage(context: Context, bitmap: Bitmap) {
        // mkdirs creates filesDir/camera on first use. An existing photo.jpg is replaced.
        val file = getCameraOutputFile(context).apply { parentFile!!.mkdirs() }
        // JPEG at quality 90. use closes the stream even if compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /**
     * Only the request code and photo type are passed; the other arguments are null.
     */
    @JvmStatic
    fun startPicker(fragment: Fragment, photoType: PhotoTypeContract) =
        CameraActivity.start(fragment, REQUEST_CAMERA, null, photoType, null)

    /** Tells [callback] of the picture a [startPicker] result brought; other results are not its. */
    @JvmStatic
    fun handleActivityResult(
        fragment: Fragment,
        callback: Callback,
        videoAllowed: Boolean,
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // A cancelled camera or a different request code leaves the callback uncalled.
        if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK) return
        // The camera's reported output path wins; without it the default camera file is assumed.
        val file = data?.getStringExtra(CameraActivity.EXTRA_OUTPUT_PATH)?.let(::File)
            ?: getCameraOutputFile(fragment.requireContext())
        // A video is recognised only by an "mp4" extension, and only where videoAllowed.
        // "clip.mp4" with videoAllowed false still goes to onImageSelected.
        if (videoAllowed && file.extension == "mp4") callback.onVideoSelected(file, data) else callback.onImageSelected(file, data)
    }

    /** Opens the device's picker for a file of [types]; its result comes back under [requestCode]. */
    @JvmStatic
    @JvmOverloads
    fun pickMedia(activity: Activity, types: EnumSet<MediaType>, requestCode: Int = REQUEST_MEDIA) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType(types.singleOrNull()?.mimeType ?: "*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, types.map { it.mimeType }.toTypedArray())
        // The result arrives in the activity's onActivityResult. handleResult accepts only
        // REQUEST_MEDIA, so a different requestCode has to be handled by the caller.
        activity.startActivityForResult(intent, requestCode)
    }

    /** Copies the picture picked in the gallery ([uri]) where the camera's shot goes, for a screen that reads it there. */
    @JvmStatic
    @Throws(IOException::class)
    fun copyGalleryImage(context: Context, uri: Uri?) =
        copy(context, uri ?: throw IOException("No picture picked"), getCameraOutputFile(context))

    /**
     * Creates the target's folder, and throws IOException when the resolver gives no stream. The
     * nested use blocks close both streams even when copying fails.
     */
    private fun copy(context: Context, uri: Uri, file: File) {
        file.parentFile!!.mkdirs()
        val input = context.contentResolver.openInputStream(uri) ?: throw IOException("Cannot read $uri")
        input.use { file.outputStream().use { output -> it.copyTo(output) } }
    }

    /** Where the camera's last shot is, and where [saveImageFromUri] puts a picked picture. */
    @JvmStatic
    fun getImagePath(context: Context): String = getCameraOutputFile(context).path

    /** Copies the picture at [uri] (a gallery's result) to [getImagePath]. */
    @JvmStatic
    fun saveImageFromUri(context: Context, uri: Uri) = copy(context, uri, getCameraOutputFile(context))

    /**
     * Copies the file a [pickMedia] result brought into the app's cache and tells [callback] where
     * it is (a video only as one where [videoAllowed]); other results are not its.
     */
    @JvmStatic
    fun handleResult(activity: Activity, callback: Callback, videoAllowed: Boolean, requestCode: Int, resultCode: Int, data: Intent?) {
        // The result's content Uri. Without it there is nothing to copy.
        val uri = data?.data
        if (requestCode != REQUEST_MEDIA || resultCode != Activity.RESULT_OK || uri == null) return
        // Keeps only the last path segment's part after its final '/'. Empty, "." or ".." are
        // rejected so the copy stays inside picked/. A segment "DCIM/IMG_1.jpg" gives "IMG_1.jpg";
        // a rejected name falls back to "media". Two picks with the same name overwrite each
        // other.
        val name = uri.lastPathSegment?.substringAfterLast('/')?.takeUnless { it.isEmpty() || it == "." || it == ".." }
        val file = File(activity.cacheDir, "picked/" + (name ?: "media"))
        copy(activity, uri, file)
        // Video is told by the resolver's MIME type here, not by the extension. An unknown type
        // counts as an image.
        val isVideo = activity.contentResolver.getType(uri)?.startsWith("video/") == true
        if (videoAllowed && isVideo) callback.onVideoSelected(file, data) else callback.onImageSelected(file, data)
    }

    /** Told where the picked picture (or video) is; [takenByCamera] is the result that brought it. */
    interface Callback {
        /**
         * The Intent passed on is the activity result's data, which may be null.
         */
        fun onImageSelected(image: File, takenByCamera: Intent?)

        fun onVideoSelected(video: File, takenByCamera: Intent?)
    }
}
