/*
 * Renders a text block of profile settings: the text resource is run through the HTML formatter,
 * styled by the block's style, and pushed down by the block's top margin. All three are applied in
 * onViewCreated from the block, so a recreated view gets them again from the same data.
 */
package com.zenberel.delivery.ui.profile.settings.blocks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.StyleRes
import androidx.core.view.updateLayoutParams
import com.zenberel.delivery.databinding.ProfileSettingsDescriptionTextFragmentBinding
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsDescriptionText
import html.HtmlFormatterContract
import javax.inject.Inject
import app.resources.StyleResources
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.base.utils.setTextAppearanceCompat
import ru.mibetec.base.utils.viewBinding

class ProfileSettingsDescriptionTextFragment :
    ProfileSettingsBlockFragment<ProfileSettingsDescriptionText>() {

    private val binding by viewBinding(ProfileSettingsDescriptionTextFragmentBinding::inflate)

    @Inject lateinit var strings: StringResources

    @Inject lateinit var htmlFormatterContract: HtmlFormatterContract

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.body.text = htmlFormatterContract.format(strings.getString(block.textResId))
        binding.body.setTextAppearanceCompat(block.style.getTextAppearanceId())
        // The cast to LinearLayout.LayoutParams assumes the body sits directly in a LinearLayout;
        // the margin is given in dips and converted to pixels here.
        binding.body.updateLayoutParams<LinearLayout.LayoutParams> {
            topMargin = dpToPxInt(block.topMarginDips)
        }
    }

    @StyleRes
    private fun ProfileSettingsDescriptionText.Style.getTextAppearanceId(): Int {
        return when (this) {
            ProfileSettingsDescriptionText.Style.REGULAR -> StyleResources.textAppearanceRegular
            ProfileSettingsDescriptionText.Style.SUBTITLE -> StyleResources.textAppearanceSubtitle
        }
    }
}
