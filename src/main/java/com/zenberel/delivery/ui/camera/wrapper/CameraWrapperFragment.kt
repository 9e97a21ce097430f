/*
 * Hosts the image picker inside a fragment that has no layout of its own. The presenter asks for
 * the picker through showPhotoSelector. The picker's activity result goes through
 * SelectImageUtils, and the chosen image file comes back to the presenter. The photo type travels
 * in the arguments bundle. The selection callback is stored on the instance, and the presenter
 * provider reads both values when it builds the presenter. Back presses go to the presenter and
 * are always consumed.
 */
package com.zenberel.delivery.ui.camera.wrapper

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zenberel.delivery.ui.camera.SelectImageUtils
import java.io.File
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.ui.base.OnImageSelectedHolder
import ru.mibetec.ui.camera.PhotoTypeContract

class CameraWrapperFragment : BaseMoxyFragment<CameraWrapperPresenter>(),
    CameraWrapperView, OnImageSelectedHolder<(Any?) -> Unit> {

    companion object Factory {
        private const val KEY_PHOTO_TYPE = "photoType"

        /**
         * Puts the photo type in the arguments bundle and stores the callback on the instance
         * through setOnImageSelectedValue, not in the bundle.
         */
        fun newInstance(photoType: PhotoTypeContract,
                        onImageSelected: (Any?) -> Unit): CameraWrapperFragment {
            val fragment = CameraWrapperFragment()
            fragment.run {
                arguments = Bundle().apply {
                    putSerializable(KEY_PHOTO_TYPE, photoType)
                }
                setOnImageSelectedValue(onImageSelected)
            }
            return fragment
        }
    }

    override val presenter: CameraWrapperPresenter by moxyPresenter { presenterProvider.get() }

    /**
     * Read lazily from the arguments that newInstance sets; a fragment created without them fails
     * here on first access.
     */
    val photoType: PhotoTypeContract by lazy {
        requireArguments().getSerializable(KEY_PHOTO_TYPE) as PhotoTypeContract
    }

    /**
     * Обработчик выбора изображения
     */
    private val imageSelectListener = object : SelectImageUtils.Callback {
        override fun onImageSelected(image: File, takenByCamera: Intent?) {
            presenter.onImageSelected(image)
        }

        override fun onVideoSelected(video: File, takenByCamera: Intent?) {
        }
    }

    /**
     * An empty FrameLayout, because the picker UI is shown by whatever startPicker launches.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FrameLayout {
        return FrameLayout(requireContext())
    }

    override fun onBackPressed(): Boolean {
        presenter.onBackPressed()
        // Returning true consumes the press, so the presenter alone decides what back does.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are dropped, so a cancelled pick never reaches
        // imageSelectListener.
        if (resultCode == Activity.RESULT_OK) {
            SelectImageUtils.handleActivityResult(this, imageSelectListener, false, requestCode, resultCode, data)
        }
    }

    override fun showPhotoSelector(photoType: PhotoTypeContract)  = SelectImageUtils.startPicker(this, photoType)
}
