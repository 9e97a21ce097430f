/*
 * A checkbox block for a single boolean requisite. The box starts from the courier's stored value,
 * or from the requisite default. The title is the requisite's title string with agreement URLs
 * from the app config filled in. collectValues reports the checked state, converted by toApiValue,
 * under the requisite key.
 */
package com.zenberel.delivery.ui.profile.settings.blocks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.ProfileSettingsBoolFieldFragmentBinding
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsBoolField
import javax.inject.Inject
import ru.mibetec.base.model.network.toApiValue
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.appconfig.AppConfigProvider

class ProfileSettingsBoolFieldFragment : ProfileSettingsBlockFragment<ProfileSettingsBoolField>() {

    @Inject
    lateinit var appConfigProvider: AppConfigProvider

    @Inject
    lateinit var strings: StringResources

    private val binding by viewBinding(ProfileSettingsBoolFieldFragmentBinding::inflate)

    /**
     * This reads the binding, so it is valid only while the view exists.
     */
    override fun collectValues(): FieldValues =
        FieldValues.Values(block.requisite to binding.checkbox.isChecked.toApiValue())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // toBooleanStrictOrNull accepts only "true" or "false". A stored "True" or "1", an absent
        // value or no courier all fall back to defaultValue.
        binding.checkbox.isChecked = courierProvider
            .getCourier()
            ?.getRequisiteValue(block.requisite)
            ?.toBooleanStrictOrNull() ?: block.requisite.defaultValue

        val config = appConfigProvider.getConfig()

        // The title is substituted in two passes. strings.format fills the named placeholders
        // first. Then literal fragments such as "://eula" are replaced with the matching URL, and
        // a null URL becomes an empty string. For example, "Accept ://eula" with eulaUrl U becomes
        // "Accept U".
        val finalText = strings.format(
            block.requisite.title,
            mapOf(
                "eula_url" to config.eulaUrl,
                "privacy_policy_url" to config.privacyPolicyUrl,
                "marketing_agreement_url" to config.marketingAgreementUrl
            )
        )
            .replace("://eula", config.eulaUrl.orEmpty())
            .replace("://privacy_policy", config.privacyPolicyUrl.orEmpty())
            .replace("://marketing_agreement", config.marketingAgreementUrl.orEmpty())

        binding.title.text = finalText
    }
}
