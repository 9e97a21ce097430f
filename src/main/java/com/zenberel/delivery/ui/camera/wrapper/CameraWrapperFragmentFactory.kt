package com.zenberel.delivery.ui.camera.wrapper

import androidx.fragment.app.FragmentFactory
import q5.d_2
import ru.mibetec.ui.camera.PhotoTypeContract

class CameraWrapperFragmentFactory(private val photoType: PhotoTypeContract,
                                   private val onPhotoSelected: (Any?) -> Unit) : d_2 {

    /**
     * Each call builds a new fragment from the same stored type and callback. The passed
     * FragmentFactory is not used.
     */
    override fun a(factory: FragmentFactory): CameraWrapperFragment = CameraWrapperFragment.newInstance(photoType, onPhotoSelected)
}
