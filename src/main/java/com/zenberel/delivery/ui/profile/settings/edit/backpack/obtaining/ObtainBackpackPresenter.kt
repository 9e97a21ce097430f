/*
 * Derives the return button and title from which backpack photos the current courier has. On
 * attach it sets the offer description once, subscribes to courier changes and renders
 * immediately. Every render reads courierProvider afresh, so the view always reflects the latest
 * courier.
 */
package com.zenberel.delivery.ui.profile.settings.edit.backpack.obtaining

import com.zenberel.delivery.R
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BasePresenter
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.local.models.Photo

class ObtainBackpackPresenter(
        private val courierProvider: CourierProvider,
        private val publicOfferUrl: String,
        private val strings: StringResources
) : BasePresenter<ObtainBackpackView>() {
    private fun renderState(view: ObtainBackpackView) {
        // Кнопка видна после загрузки фото получения и активна, пока нет фото возврата.
        val courier = courierProvider.courier
        // A null courier counts as having neither photo.
        val photoReceivedSelected = courier?.getPhotoUrl(Photo.Type.BACKPACK_RECEIVED_PHOTO) != null
        val photoReturnedSelected = courier?.getPhotoUrl(Photo.Type.BACKPACK_RETURNED_PHOTO) != null
        // For example, received present and returned absent gives the active text, a visible and
        // enabled button, and the obtained title. Both present gives the inactive text with a
        // visible but disabled button. Neither gives a hidden button and the not-obtained title.
        val isGivenBackpackState = photoReceivedSelected && !photoReturnedSelected

        val buttonText = if (isGivenBackpackState) {
            strings.getString(R.string.return_backpack_button_active)
        } else {
            strings.getString(R.string.return_backpack_button_inactive)
        }

        view.setReturnButton(
                text = buttonText,
                visibility = photoReceivedSelected,
                enabled = isGivenBackpackState
        )

        // Заголовок зависит от того, загружено ли фото получения рюкзака.
        val titleId = if (photoReceivedSelected) R.string.backpack_obtained_title else R.string.backpack_not_obtained_title
        view.setTitle(strings.getString(titleId))
    }

    override fun onViewAttached(view: ObtainBackpackView) {
        // The "url" placeholder in the string is filled with the offer URL.
        view.setDescription(strings.format(R.string.backpack_public_offer_description, "url" to publicOfferUrl))

        // refresh view on courier updates
        courierProvider.courierChanges
                .applySchedulers()
                .subscribe { refreshView() }
                .addDisposable()

        // The first render does not wait for a courier change emission.
        refreshView()
    }

    private fun refreshView() {
        // Rendering is skipped while no view is attached.
        view?.let(this::renderState)
    }
}
