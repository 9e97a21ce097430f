/*
 * Turns the editor's field values into a single server update. onSaveClicked keeps the values that
 * differ from the cached courier. It then runs the update with the progress shown and the save
 * action disabled. On success it closes the flow; on failure it shows an error alert.
 */
package com.zenberel.delivery.ui.profile.settings.editsections.root

import app.resources.ResourceIds
import com.zenberel.delivery.model.profile_settings.ProfileField
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import com.zenberel.delivery.ui.profile.settings.blocks.ProfileSettingsBlockFragment.FieldValues
import errors.ApiErrorMapper
import moxy.InjectViewState
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.AlertMessage
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.courier.CourierProvider

/**
 * Saves a settings section: the values of its enabled blocks that differ from the courier's go to
 * the server in one edit; then the editor closes ([listener]). A refused value is shown in an
 * alert, and the courier may correct it and save again. Its commands go through the hand-kept
 * [EditSectionsRootViewState].
 */
@InjectViewState(EditSectionsRootViewState::class)
class EditSectionsRootPresenter(
    private val courierProvider: CourierProvider,
    private val listener: EditSectionsRootListener,
    private val profileSettingsProvider: ProfileSettingsProvider,
    private val strings: StringResources,
) : BaseMoxyPresenter<EditSectionsRootView>() {

    /**
     * Example: the courier holds a requisite with value "1", and the blocks give that key the
     * number 1 and another key null. The first becomes "1" and matches; the second is empty on
     * both sides. Both are dropped. With no cached courier, every non-empty value counts as a
     * change. When nothing differs, updateField still runs, with no fields.
     */
    fun onSaveClicked(values: List<FieldValues>) {
        val courier = courierProvider.courier?.entity
        // Only the Values entries of enabled blocks count, and other FieldValues kinds are
        // skipped. Values become text through toString. A key given by two blocks appears twice.
        val fields = values.filterIsInstance<FieldValues.Values>()
            .filter { it.enabled }
            .flatMap { it.values }
            .map { (key, value) -> ProfileField(key, value?.toString()) }
            // A missing value shows as an empty field, so an empty field left so is no change.
            .filter { field -> courier?.requisites?.find { it.key == field.key }?.value.orEmpty() != field.value.orEmpty() }
        viewState.hideKeyboard()
        profileSettingsProvider.updateField(*fields.toTypedArray())
            .applySchedulers()
            .doOnSubscribe { setSaving(true) }
            .doFinally { setSaving(false) }
            .subscribe({ listener.closeFlow() }) { error -> viewState.showAlertMessage(errorMessage(error)) }
            .disposeOnDestroy()
    }

    private fun setSaving(saving: Boolean) {
        viewState.setFullScreenProgressVisible(saving)
        viewState.setActionEnabled(!saving)
    }

    private fun errorMessage(error: Throwable): AlertMessage {
        val apiError = ApiErrorMapper.map(error)
        val text = when {
            apiError.isNetworkError() -> strings.getString(ResourceIds.networkErrorMessage)
            // Appends the refused parameter names after a space, separated by commas: the keys inn
            // and email give the message followed by " inn, email". With no keys, only the space
            // is added.
            ApiErrorCode.INVALID_PARAMETERS in apiError.codes -> strings.getString(ResourceIds.invalidParametersError) +
                apiError.parameterErrors.keys.joinToString(", ", " ")
            else -> strings.getString(ResourceIds.genericError)
        }
        return AlertMessage(
            config = AlertConfig.Error,
            title = strings.getString(ResourceIds.errorTitle),
            body = text,
            firstButton = AlertButton(strings.getString(android.R.string.ok)),
        )
    }
}
