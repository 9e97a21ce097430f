package ru.mibetec.ui.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.di.BaseActivity
import com.zenberel.delivery.ui.camera.SelectImageUtils
import ru.mibetec.ui.camera.flow.CameraFlowFragment
import java.io.File

/**
 * Takes one photo of [PhotoTypeContract] through the camera flow (instructions, camera, preview of
 * the result) and finishes with RESULT_OK once the courier keeps it; the photo is then at
 * [EXTRA_OUTPUT_PATH] (by default [SelectImageUtils.getCameraOutputFile]).
 */
class CameraActivity : BaseActivity() {

    companion object {
        private const val EXTRA_PROCESS_ID = "extras.process_id"
        private const val EXTRA_PHOTO_TYPE = "extras.photo_type"
        const val EXTRA_OUTPUT_PATH = "extras.output_path"

        /** [outputPath] null: the shared camera output file. */
        fun createIntent(context: Context, processId: String?, photoType: PhotoTypeContract, outputPath: String?): Intent =
            Intent(context, CameraActivity::class.java)
                .putExtra(EXTRA_PROCESS_ID, processId)
                .putExtra(EXTRA_PHOTO_TYPE, photoType)
                .putExtra(EXTRA_OUTPUT_PATH, outputPath ?: SelectImageUtils.getCameraOutputFile(context).path)

        fun start(fragment: Fragment, requestCode: Int, processId: String?, photoType: PhotoTypeContract, outputPath: String?) =
            fragment.startActivityForResult(createIntent(fragment.requireContext(), processId, photoType, outputPath), requestCode)

        fun start(activity: Activity, requestCode: Int, processId: String?, photoType: PhotoTypeContract, outputPath: String?) =
            activity.startActivityForResult(createIntent(activity, processId, photoType, outputPath), requestCode)

        fun startForResult(fragment: Fragment, requestCode: Int, processId: String?, photoType: PhotoTypeContract, outputPath: String?) =
            start(fragment, requestCode, processId, photoType, outputPath)
    }

    val processId: String? get() = intent.getStringExtra(EXTRA_PROCESS_ID)

    val photoType: PhotoTypeContract get() = intent.getSerializableExtra(EXTRA_PHOTO_TYPE) as PhotoTypeContract

    val outputFile: File get() = File(intent.getStringExtra(EXTRA_OUTPUT_PATH)!!)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) showFragment(CameraFlowFragment())
    }

    /** The courier kept the photo now at [outputFile]. */
    fun finishWithPhoto() {
        setResult(RESULT_OK, Intent().putExtra(EXTRA_OUTPUT_PATH, outputFile.path))
        finish()
    }
}
