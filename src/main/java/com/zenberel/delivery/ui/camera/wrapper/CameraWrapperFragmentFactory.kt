/*
 * Cicerone screen that builds a CameraWrapperFragment from a photo type and a selection callback.
 */
package com.zenberel.delivery.ui.camera.wrapper

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.mibetec.ui.camera.PhotoTypeContract

class CameraWrapperFragmentFactory(private val photoType: PhotoTypeContract,
                                   private val onPhotoSelected: (Any?) -> Unit) : FragmentScreen {

    /**
     * The given FragmentFactory is not used; the fragment always comes from newInstance.
     */
    override fun createFragment(factory: FragmentFactory): CameraWrapperFragment = CameraWrapperFragment.newInstance(photoType, onPhotoSelected)
}
