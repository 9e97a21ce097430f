/*
 * Binds one announcement's content into its layout and forwards the button and close taps to the
 * presenter, which passes them on to the flow.
 */
package ru.mibetec.ui.announcement.announcement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.squareup.picasso.Picasso
import com.zenberel.delivery.databinding.AnnouncementFragmentBinding
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.viewBinding

/** An announcement: its picture, title and text, its button and a close. */
class AnnouncementFragment : BaseMoxyFragment<AnnouncementPresenter>(), AnnouncementView {

    private val binding by viewBinding(AnnouncementFragmentBinding::inflate)

    /**
     * The presenter comes from the injected provider. moxyPresenter keeps it across the fragment's
     * recreation, so the first-attach content is not loaded twice.
     */
    override val presenter: AnnouncementPresenter by moxyPresenter { presenterProvider.get() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.announcementButton.setOnClickListener { presenter.onButtonClicked() }
        binding.announcementClose.setOnClickListener { presenter.onCloseClicked() }
    }

    override fun showAnnouncement(title: String, text: String, imageUrl: String?, buttonText: String) {
        binding.announcementTitle.text = title
        binding.announcementText.text = text
        // Without a URL the image view is hidden and nothing is loaded. With one, Picasso fills
        // the view asynchronously.
        binding.announcementImage.isVisible = imageUrl != null
        imageUrl?.let { Picasso.get().load(it).into(binding.announcementImage) }
        binding.announcementButton.text = buttonText
    }
}
