package com.zenberel.delivery.ui.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import ru.mibetec.ui.camera.CameraActivity
import ru.mibetec.ui.camera.PhotoTypeContract
import java.io.File

/**
 * Picks a picture for a screen: [startPicker] opens the camera flow ([CameraActivity], which offers
 * the gallery where the photo type allows it), and the screen hands its activity result to
 * [handleActivityResult], which tells the [Callback] where the picture is.
 */
object SelectImageUtils {
    const val REQUEST_CAMERA = 3101

    /** Where the camera flow writes its shot unless told otherwise. */
    @JvmStatic
    fun getCameraOutputFile(context: Context): File = File(context.filesDir, "camera/photo.jpg")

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
        if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK) return
        val file = data?.getStringExtra(CameraActivity.EXTRA_OUTPUT_PATH)?.let(::File)
            ?: getCameraOutputFile(fragment.requireContext())
        if (videoAllowed && file.extension == "mp4") callback.onVideoSelected(file, data) else callback.onImageSelected(file, data)
    }

    /** Told where the picked picture (or video) is; [takenByCamera] is the result that brought it. */
    interface Callback {
        fun onImageSelected(image: File, takenByCamera: Intent?)

        fun onVideoSelected(video: File, takenByCamera: Intent?)
    }
}
