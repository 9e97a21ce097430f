/*
 * A settings screen with one state view. It shows obtained or not obtained from the courier's
 * photos, and a tap opens the obtaining screen with the public offer address from the current app
 * config. The courier is observed from each onStart, so the text follows later changes to the
 * courier's photos.
 */
package backpack

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.BackpacksFragmentBinding
import com.zenberel.delivery.ui.profile.settings.edit.backpack.obtaining.ObtainBackpackFragment
import javax.inject.Inject
import ru.mibetec.base.ui.base.BaseFragment
import ru.mibetec.base.ui.base.router
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.local.models.Photo

/**
 * The courier's thermal backpack in the settings: whether the courier has obtained it (sent the photo of the
 * received backpack); a tap opens its obtaining screen, with the config's public offer, in the settings' flow.
 */
class BackpacksFragment : BaseFragment() {

    @Inject
    lateinit var courierProvider: CourierProvider

    @Inject
    lateinit var appConfigProvider: AppConfigProvider

    private val binding by viewBinding(BackpacksFragmentBinding::inflate)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.backpackState.setOnClickListener {
            // Read when tapped, so the current config is used; orEmpty hands the screen a non-null
            // address even when the config has none.
            val url = appConfigProvider.getAppConfig().current.backpackPublicOfferUrl.orEmpty()
            router().navigateTo(ObtainBackpackFragment.newInstance(url))
        }
    }

    override fun onStart() {
        super.onStart()
        courierProvider.observeCourier().applySchedulers().subscribe { courier ->
            val obtained = courier.value?.getPhotoUrl(Photo.Type.BACKPACK_RECEIVED_PHOTO) != null
            binding.backpackState.setText(if (obtained) R.string.backpack_obtained_title else R.string.backpack_not_obtained_title)
        }.let(::addDisposable)
    }

    companion object {
        fun newInstance() = BackpacksFragment()
    }
}
