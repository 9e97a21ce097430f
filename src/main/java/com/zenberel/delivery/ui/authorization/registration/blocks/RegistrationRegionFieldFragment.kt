/*
 * Shows the registration region field and lets the user pick a region in a bottom-sheet
 * single-choice dialog, using the list from the region provider. A choice is written into the
 * shared RegionField and shown in the label at once. It is then sent to the provider, and any
 * error from that call is ignored.
 */
package com.zenberel.delivery.ui.authorization.registration.blocks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.RegistrationFieldRegionFragmentBinding
import com.zenberel.delivery.model.registration.form.items.fields.RegionField
import javax.inject.Inject
import schedulers.RxSchedulers
import ru.mibetec.base.ui.alerts.AlertStyle
import ru.mibetec.base.ui.alerts.showSingleChoiceDialog
import ru.mibetec.base.ui.bottom_panel.SingleChoiceLayout
import ru.mibetec.base.utils.StringValue
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.region.RegionProviderContract
import ru.mibetec.model.region.local.Region

class RegistrationRegionFieldFragment :
    RegistrationFieldFragment<RegionField>() {
    @Inject
    lateinit var provider: RegionProviderContract

    private val binding by viewBinding(RegistrationFieldRegionFragmentBinding::inflate)

    // region Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Shows the field's current region name, or no text when no region is set.
        binding.regionText.text = field.value?.name

        view.setOnClickListener {
            // The region list is read from the provider again on each tap.
            onCurrentRegionPressed(selectedRegion = field.value, regions = provider.getRegions())
        }
    }
    // endregion

    // region Logic

    private fun onCurrentRegionPressed(selectedRegion: Region?, regions: List<Region>) {
        // Items and onItemClick use the same regions list, so a clicked position maps to its
        // region. If no region is selected, or none matches by id, indexOfFirst returns -1 and
        // that is passed as the selected index.
        showSingleChoiceDialog(
            alertStyle = AlertStyle.BOTTOM_SHEET_DIALOG,
            items = regions.map {
                SingleChoiceLayout.Item(title = StringValue.Raw(it.name))
            },
            selectedItemIndex = regions.indexOfFirst { selectedRegion?.id == it.id },
            onItemClick = { regionIndex ->
                val region = regions[regionIndex]
                field.value = region
                binding.regionText.text = region.name

                addDisposable(provider.selectRegion(region).observeOn(RxSchedulers.main()).onErrorComplete().subscribe())
            },
        )
    }
    // endregion
}
