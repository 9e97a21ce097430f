/*
 * Shows whether the courier has obtained a backpack, with two photo-upload child screens, a return
 * button and a bottom panel over a dimming background. The presenter decides the title,
 * description and button state and pushes them through the view methods. The fragment only renders
 * those values and wires the panel gestures. The public offer URL travels in the fragment
 * arguments and is read back by the presenter factory.
 */
package com.zenberel.delivery.ui.profile.settings.edit.backpack.obtaining

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenberel.delivery.databinding.ProfileSettingsFragmentBackpackObtainingBinding
import com.zenberel.delivery.ui.util.upload.photo.UploadPhotoFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.zenberel.utils.argument
import app.registration.requisites.CommonRequisites
import com.zenberel.delivery.R
import ru.mibetec.base.ui.base.BaseMvpFragment
import ru.mibetec.base.ui.bottom_panel.BottomPanel
import ru.mibetec.base.utils.ensureChildFragment
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding

class ObtainBackpackFragment : BaseMvpFragment<ObtainBackpackView, ObtainBackpackPresenter>(),
        ObtainBackpackView {
    companion object {
        /**
         * The URL is stored under the same key that publicOfferUrl reads; if one key changes
         * without the other, the factory's non-null assertion throws.
         */
        fun newInstance(url: String): FragmentScreen {
            return FragmentScreen { ObtainBackpackFragment().apply { arguments = Bundle().apply {
                putString("args.offer.url", url)
            } } }
        }
    }

    private val binding: ProfileSettingsFragmentBackpackObtainingBinding by viewBinding(
            ProfileSettingsFragmentBackpackObtainingBinding::inflate
    )

    /**
     * This is null when the fragment was built without the argument, for example not through
     * newInstance.
     */
    internal val publicOfferUrl: String? by argument("args.offer.url")

    override fun setReturnButton(text: String, visibility: Boolean, enabled: Boolean) {
        binding.returnBackpackButton.apply {
            setVisible(visibility)
            isEnabled = enabled
            // The presenter supplies the text, and it differs between the active and inactive
            // states.
            setText(text)
        }
    }

    override fun setTitle(string: String) {
        // The title lives in the host activity's layout, not this fragment's, so this needs an
        // attached activity whose layout has textview_title.
        requireActivity().findViewById<TextView>(R.id.textview_title).text = string
    }

    override fun setDescription(message: String) {
        binding.descriptionText.text = message
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Регистрируем Fragment'ы загрузки фотографий.
        childFragmentManager.ensureChildFragment(R.id.fragment_photos) {
            // Each container gets an upload screen configured by a title string and a requisite
            // that selects which photo it handles.
            UploadPhotoFragment.newInstance(
                    R.string.backpack_received_photo_title,
                    CommonRequisites.INSTANCE.backpackReceivedPhoto
            )
        }
        childFragmentManager.ensureChildFragment(R.id.fragment_backpack_photos) {
            UploadPhotoFragment.newInstance(
                    R.string.backpack_returned_photo_title,
                    CommonRequisites.INSTANCE.backpackReturnedPhoto
            )
        }

        // The button opens the panel and a tap on the background closes it, so the background acts
        // as the dismiss area.
        binding.returnBackpackButton.setOnClickListener { binding.bottomPanel.expand(true) }
        binding.background.setOnClickListener { binding.bottomPanel.collapse(true) }

        // Затемняющий фон виден, пока панель не свёрнута.
        binding.bottomPanel.setOnPositionChangedCallback {
            // The background is hidden only in the fully collapsed position and is visible in
            // every other position.
            binding.background.setVisible(it != BottomPanel.Position.COLLAPSED)
        }
        // Runs after the callback is registered, so the background visibility can follow this
        // initial collapse.
        binding.bottomPanel.collapse(false)
    }
}
