/*
 * Callers start it through createIntent or the start helpers, which pack the process id, photo
 * type and returnable intent as extras. The activity reads these back through its properties,
 * which the camera flow's fragments use. A result is set only in finishWithPhoto, when the courier
 * keeps the photo.
 */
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
 * the result) into [SelectImageUtils.getCameraOutputFile] and finishes with RESULT_OK once the
 * courier keeps it; the result carries the photo's path ([EXTRA_OUTPUT_PATH]) and, under
 * [EXTRA_RETURNABLE_DATA], the intent the caller handed in to have back with it.
 */
class CameraActivity : BaseActivity() {

    companion object {
        private const val EXTRA_PROCESS_ID = "extras.process_id"
        private const val EXTRA_PHOTO_TYPE = "extras.photo_type"
        const val EXTRA_OUTPUT_PATH = "extras.output_path"
        const val EXTRA_RETURNABLE_DATA = "returnable_data"

        /**
         * processId and returnableData may be null. The photo type goes in as Serializable and the
         * returnable data as a Parcelable intent.
         */
        fun createIntent(context: Context, processId: String?, photoType: PhotoTypeContract, returnableData: Intent?): Intent =
            Intent(context, CameraActivity::class.java)
                .putExtra(EXTRA_PROCESS_ID, processId)
                .putExtra(EXTRA_PHOTO_TYPE, photoType)
                .putExtra(EXTRA_RETURNABLE_DATA, returnableData)

        fun start(fragment: Fragment, requestCode: Int, processId: String?, photoType: PhotoTypeContract, returnableData: Intent?) =
            fragment.startActivityForResult(createIntent(fragment.requireContext(), processId, photoType, returnableData), requestCode)

        fun start(activity: Activity, requestCode: Int, processId: String?, photoType: PhotoTypeContract, returnableData: Intent?) =
            activity.startActivityForResult(createIntent(activity, processId, photoType, returnableData), requestCode)

        /**
         * Does the same as start with a fragment.
         */
        fun startForResult(fragment: Fragment, requestCode: Int, processId: String?, photoType: PhotoTypeContract, returnableData: Intent?) =
            start(fragment, requestCode, processId, photoType, returnableData)
    }

    val processId: String? get() = intent.getStringExtra(EXTRA_PROCESS_ID)

    /**
     * Throws if the extra is missing, so the activity must be started with an intent from
     * createIntent.
     */
    val photoType: PhotoTypeContract get() = intent.getSerializableExtra(EXTRA_PHOTO_TYPE) as PhotoTypeContract

    /**
     * Resolved through SelectImageUtils each time it is read; finishWithPhoto reports this same
     * path.
     */
    val outputFile: File get() = SelectImageUtils.getCameraOutputFile(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation. After recreation the fragment manager restores the flow, so
        // it is not added twice.
        if (savedInstanceState == null) showFragment(CameraFlowFragment())
    }

    /** The courier kept the photo now at [outputFile]. */
    fun finishWithPhoto() {
        setResult(
            RESULT_OK,
            Intent().putExtra(EXTRA_OUTPUT_PATH, outputFile.path)
                .putExtra(EXTRA_RETURNABLE_DATA, intent.getParcelableExtra<Intent>(EXTRA_RETURNABLE_DATA)),
        )
        finish()
    }
}
