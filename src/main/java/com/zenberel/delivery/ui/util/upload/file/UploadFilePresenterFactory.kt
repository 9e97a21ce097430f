/*
 * Builds UploadFilePresenter from injected providers and strings, taking the requisite from the
 * fragment. The fragment's arguments must already be set, since reading requisite calls
 * requireArguments.
 */
package com.zenberel.delivery.ui.util.upload.file

import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.courier.CourierProvider

class UploadFilePresenterFactory : BaseDiModule() {

    fun createPresenter(
        courierProvider: CourierProvider,
        fragment: UploadFileFragment,
        ProfileSettingsProvider: ProfileSettingsProvider,
        strings: StringResources
    ): UploadFilePresenter {
        return UploadFilePresenter(
            ProfileSettingsProvider,
            strings,
            fragment.requisite,
            courierProvider
        )
    }
}
