/*
 * Builds the presenter for an UploadPhotoFragment and takes the requisite from that fragment's
 * arguments, so the fragment must already carry the bundle set by newInstance when this runs.
 */
package com.zenberel.delivery.ui.util.upload.photo

import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.courier.CourierProvider

class UploadPhotoPresenterProvider : BaseDiModule() {

    fun createPresenter(
        courierProvider: CourierProvider,
        fragment: UploadPhotoFragment,
        profileSettingsProvider: ProfileSettingsProvider,
        strings: StringResources
    ): UploadPhotoPresenter =
        UploadPhotoPresenter(
            profileSettingsProvider,
            strings,
            fragment.requisite,
            courierProvider
        )
}
