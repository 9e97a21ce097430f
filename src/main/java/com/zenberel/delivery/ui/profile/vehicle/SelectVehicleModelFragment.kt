/*
 * Lists vehicle models to pick from. The arguments set in newInstance give the optional type
 * filter and the title. On each start the vehicle types are loaded, and showModels rebuilds the
 * rows. Each row opens the confirmation screen through the router.
 */
package com.zenberel.delivery.ui.profile.vehicle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.SelectVehicleModelFragmentBinding
import javax.inject.Inject
import ru.mibetec.base.model.network_resource.NetworkResource
import ru.mibetec.base.ui.base.BaseFragment
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.vehicle.VehicleProvider
import ru.mibetec.model.vehicle.local.VehicleType

/**
 * The models of the vehicle type [typeId] (of every type when null), and a row for a vehicle of
 * another model; the choice moves on to its confirmation.
 */
class SelectVehicleModelFragment : BaseFragment() {

    companion object {
        private const val ARG_TYPE_ID = "args.type_id"
        private const val ARG_TITLE = "args.title"

        fun newInstance(typeId: Int?, title: String?) = SelectVehicleModelFragment().apply {
            arguments = Bundle().apply {
                // The type is stored only when given, so its absence means no filter.
                typeId?.let { putInt(ARG_TYPE_ID, it) }
                putString(ARG_TITLE, title)
            }
        }
    }

    @Inject
    lateinit var vehicleProvider: VehicleProvider

    private val binding by viewBinding(SelectVehicleModelFragmentBinding::inflate)

    private val typeId: Int?
        get() = requireArguments().takeIf { it.containsKey(ARG_TYPE_ID) }?.getInt(ARG_TYPE_ID)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.backButton.setOnClickListener { requireActivity().onBackPressed() }
        // A null title falls back to the default models title.
        binding.title.text = requireArguments().getString(ARG_TITLE) ?: getString(R.string.vehicleModelsTitle)
    }

    override fun onStart() {
        super.onStart()
        addDisposable(vehicleProvider.vehicleTypes.load(NetworkResource.Source.PREFER_CACHE)
            .applySchedulers()
            .doOnSubscribe { binding.progressView.setVisible(true) }
            .doFinally { binding.progressView.setVisible(false) }
            .subscribe(::showModels) { showModels(emptyList()) })
    }

    private fun showModels(types: List<VehicleType>) {
        // type is the loaded type whose id equals typeId, or null when none does; its text goes to
        // the confirmation screen.
        val type = types.find { it.id == typeId }
        binding.layout.removeAllViews()
        // With no typeId the models of every type are listed, in the order the types arrive.
        types.filter { typeId == null || it.id == typeId }.flatMap { it.models }.forEach { model ->
            binding.layout.addView(row(model.name) { router.openScreen(SelectVehicleConfirmFragment.newInstance(model, type?.description)) })
        }
        binding.layout.addView(row(getString(R.string.vehicleModelOther)) {
            router.openScreen(SelectVehicleConfirmFragment.newInstance(null, type?.title))
        })
    }

    private fun row(text: String, onClick: () -> Unit) = TextView(requireContext()).apply {
        this.text = text
        setPadding(0, 24, 0, 24)
        setOnClickListener { onClick() }
    }
}
