package com.zenberel.delivery.model.user.requisites.structure

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ru.mibetec.model.courier.local.models.RequisiteKey
import ru.mibetec.ui.camera.CameraType
import ru.mibetec.ui.camera.PhotoTypeContract
import java.io.Serializable

/**
 * A photo requisite of the courier, sent under [key]: its texts, whether the photo may be picked
 * from the gallery ([isGalleryAllowed]), the [sample] picture and the [sampleFrame] laid over the
 * camera with its margins, and the camera that takes it (none given: any). It travels in fragment
 * arguments, hence [Serializable].
 */
class PhotoRequisite(
    override val key: String,
    @StringRes val title: Int,
    @StringRes val subtitle: Int,
    @StringRes override val description: Int,
    @StringRes val hint: Int,
    override val isGalleryAllowed: Boolean,
    @DrawableRes val sample: Int,
    @DrawableRes val sampleFrame: Int,
    val frameHorizontalMargin: Int,
    val frameVerticalMargin: Int,
    val cameraType: CameraType?,
    val isDocument: Boolean,
) : RequisiteKey, Serializable, PhotoTypeContract
