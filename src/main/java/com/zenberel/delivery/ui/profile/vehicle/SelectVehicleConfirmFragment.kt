/*
 * Shows either the specs of a chosen vehicle model or a form for a custom vehicle, then forwards
 * the result to the number screen. newInstance stores the model and a type description in the
 * arguments, and lazy properties read them back. onViewCreated picks the mode by whether the model
 * is null. With no model, the custom fields are shown and confirm runs validation that fills
 * vehicleDraft. With a model, the fields are hidden, the title shows its specs and confirm
 * forwards the model unchanged.
 */
package com.zenberel.delivery.ui.profile.vehicle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.SelectVehicleConfirmFragmentBinding
import javax.inject.Inject
import app.resources.DrawableResources
import app.resources.ResourceIds
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseFragment
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.vehicle.local.CustomVehicleModel
import ru.mibetec.model.vehicle.local.VehicleModel

class SelectVehicleConfirmFragment : BaseFragment() {

    @Inject
    lateinit var strings: StringResources

    private val vehicleModel by lazy {
        arguments?.getParcelable<VehicleModel>(ARGUMENT_VEHICLE_MODEL)
    }

    private val vehicleTypeDescription by lazy {
        // requireArguments throws if no arguments were set, but newInstance always sets them. The
        // value is null when a null description was passed.
        requireArguments().getString(ARGUMENT_VEHICLE_TYPE_DESCRIPTION)
    }

    /**
     * The same draft instance is reused across confirm clicks and is filled only when every field
     * is valid.
     */
    private var vehicleDraft = CustomVehicleModel()

    private val binding by viewBinding(SelectVehicleConfirmFragmentBinding::inflate)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.titleText.text = strings.getString(ResourceIds.confirm_title)
        binding.maxTonnageInput.setSuffix(getString(ResourceIds.suffix_unit_first))
        binding.maxVolumeInput.setSuffix(getString(ResourceIds.suffix_unit_second))
        // With a model present, this title is overwritten by the specs text below, so the name is
        // shown only when the model is null.
        binding.vehicleTypeItem.title.text = vehicleModel?.name ?: strings.getString(ResourceIds.unknown_vehicle_name)

        if (vehicleModel == null) {
            binding.vehicleTypeItem.vehicleIcon.setImageResource(DrawableResources.transport_vehicle_placeholder)
        } else {
            // The drawable is looked up by name at run time, so the package needs a drawable named
            // "transport_" followed by the model's iconName.
            binding.vehicleTypeItem.vehicleIcon.setImageResource(
                resources.getIdentifier(
                    "transport_${vehicleModel!!.iconName}",
                    "drawable",
                    requireActivity().packageName
                )
            )
        }

        // Exactly one of the two views is visible. A null description shows the "another type"
        // text, and a non-null one shows the vehicle item.
        binding.vehicleAnotherTypeDesc.setVisible(vehicleTypeDescription == null)
        binding.vehicleTypeItem.root.setVisible(vehicleTypeDescription != null)

        binding.backButton.setOnClickListener(this::onBackClicked)
        binding.vehicleTypeItem.checkIcon.visibility = View.GONE

        if (vehicleModel == null) {
            binding.customVehicleFields.visibility = View.VISIBLE

            binding.confirmButton.setOnClickListener(this::onConfirmClicked)
        } else {
            binding.customVehicleFields.visibility = View.GONE
            binding.vehicleTypeItem.title.text = strings.format(
                ResourceIds.vehicle_specs_format,
                mapOf(
                    "max_volume" to (vehicleModel?.maxVolume ?: "-"),
                    "max_tonnage" to (vehicleModel?.maxTonnage?.toString() ?: "-")
                )
            )

            binding.confirmButton.setOnClickListener(this::onChangeModelClicked)
        }
    }

    private fun onBackClicked(view: View) {
        requireActivity().onBackPressed()
    }

    /**
     * Every field is checked, not just the first empty one, so all missing fields show their error
     * in one pass.
     */
    private fun onConfirmClicked(view: View) {
        val requiredErrorMessage = getString(ResourceIds.field_required_error)

        var isValid = true

        if (binding.vehicleNameInput.length() == 0) {
            binding.vehicleNameLayout.error = requiredErrorMessage
            isValid = false
        }

        if (binding.maxVolumeInput.length() == 0) {
            binding.maxVolumeLayout.error = requiredErrorMessage
            isValid = false
        }

        if (binding.maxTonnageInput.length() == 0) {
            binding.maxTonnageLayout.error = requiredErrorMessage
            isValid = false
        }

        if (isValid) {
            vehicleDraft.maxVolume = binding.maxVolumeInput.text.toString()
            vehicleDraft.name = binding.vehicleNameInput.text.toString()
            // Volume is kept as raw text, but tonnage must parse as an Int. For example, "2.5" or
            // "10t" becomes null, while "10" becomes 10.
            vehicleDraft.maxTonnage = binding.maxTonnageInput.text.toString().toIntOrNull()
            router.openScreen(
                SelectVehicleNumberFragment.newInstance(vehicleDraft)
            )
        }
    }

    /**
     * Forwards the parcelable model as received, with no user edits.
     */
    private fun onChangeModelClicked(view: View) {
        router.openScreen(
            SelectVehicleNumberFragment.newInstance(vehicleModel)
        )
    }

    companion object Factory {
        private const val ARGUMENT_VEHICLE_MODEL = "ARGUMENT_VEHICLE_MODEL"
        private const val ARGUMENT_VEHICLE_TYPE_DESCRIPTION = "ARGUMENT_VEHICLE_TYPE_DESCRIPTION"

        fun newInstance(
            vehicleModel: VehicleModel?,
            vehicleTypeDescription: String?
        ): SelectVehicleConfirmFragment {
            // The values travel in the arguments bundle, so the lazy properties can read them back
            // later.
            return SelectVehicleConfirmFragment().apply {
                arguments = Bundle().apply {
                    putString(ARGUMENT_VEHICLE_TYPE_DESCRIPTION, vehicleTypeDescription)
                    putParcelable(ARGUMENT_VEHICLE_MODEL, vehicleModel)
                }
            }
        }
    }
}
