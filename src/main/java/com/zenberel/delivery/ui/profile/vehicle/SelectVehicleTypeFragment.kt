/*
 * Shows one level of the vehicle-type tree and routes a tap either one level deeper, to model
 * selection or to the "other vehicle" confirmation. onViewCreated fills the header, and onStart
 * starts the load only while filteredTypes is null. The load keeps active types whose parentId
 * equals parentTypeId and collapses a lone branch. It then builds one row per type inside
 * binding.layout. Drilling down opens a new instance of this fragment with the tapped type's id as
 * its parent. filteredTypes is cleared in onDestroyView, so a recreated view loads and builds its
 * rows again.
 */
package com.zenberel.delivery.ui.profile.vehicle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenberel.delivery.databinding.SelectVehicleTypeFragmentBinding
import javax.inject.Inject
import app.resources.DrawableResources
import app.resources.LayoutIds
import resources.StringIds
import resources.ViewIds
import ru.mibetec.base.model.network_resource.NetworkResource
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseFragment
import ru.mibetec.base.utils.RxUtils
import ru.mibetec.base.utils.TextViewUtils
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.analytics.screens.Screens
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.vehicle.VehicleProvider
import ru.mibetec.model.vehicle.local.VehicleType

class SelectVehicleTypeFragment : BaseFragment() {

    val screen: Screen
        get() = Screens.SELECT_VEHICLE_TYPE

    @Inject
    lateinit var vehicleProvider: VehicleProvider
    @Inject
    lateinit var appConfigProvider: AppConfigProvider
    @Inject
    lateinit var strings: StringResources

    private val binding by viewBinding(SelectVehicleTypeFragmentBinding::inflate)

    /**
     * Null when there are no arguments or the key is absent, which newInstance(null) produces.
     * Null selects top-level types, whose parentId is also null.
     */
    private val parentTypeId by lazy {
        arguments?.let {
            if (it.containsKey(PARENT_TYPE_ID_ID)) requireArguments().getInt(PARENT_TYPE_ID_ID) else null
        }
    }
    /**
     * Non-null means rows are already built for the current view, so onStart skips reloading when
     * the fragment is started again.
     */
    private var filteredTypes: List<VehicleType>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The rows belonged to the destroyed view, so clearing this makes the next onStart rebuild
        // them in the new view.
        filteredTypes = null
    }

    override fun onStart() {
        super.onStart()
        if (filteredTypes == null) {
            loadVehicleTypes()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.backButton.setOnClickListener(::onBackClicked)
        binding.title.text = strings.getString(StringIds.select_vehicle_type_title)
        binding.subtitle.text = strings.getString(StringIds.select_vehicle_type_subtitle)
    }

    private fun createTypeItemView(parent: ViewGroup, title: String?, description: String?, icon: Int): View {
        // Inflated with attachToRoot false, because the caller adds the row itself with explicit
        // layout params.
        val typeItem = LayoutInflater.from(activity).inflate(LayoutIds.item_vehicle_type, parent, false)
        typeItem.findViewById<TextView>(ViewIds.title).text = title
        val tvDesc = typeItem.findViewById<TextView>(ViewIds.description)
        // The "other" row passes a null description here.
        TextViewUtils.setHtmlTextOrHide(tvDesc, description)
        typeItem.findViewById<ImageView>(ViewIds.icon).setImageResource(icon)
        return typeItem
    }

    private fun addVehicleTypeViews(types: List<VehicleType>) {
        for (type in types) {
            // The icon is found by name: type id 3 gives "transport_group_3". getIdentifier
            // returns 0 when no such drawable exists.
            val iconResourceName = "transport_group_" + type.id
            val iconResourceId = resources.getIdentifier(iconResourceName, "drawable", requireActivity().packageName)
            val typeItem = createTypeItemView(binding.layout, type.title, type.description, iconResourceId)
            binding.layout.addView(typeItem, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            typeItem.setOnClickListener { onVehicleTypeClicked(type) }
        }
        // The "other vehicle" item is offered only at the top level
        if (parentTypeId == null && appConfigProvider.getConfig().isOtherVehicleEnabled) {
            val iconResResourceName = DrawableResources.ic_vehicle_other
            val typeItem = createTypeItemView(binding.layout, getString(StringIds.vehicle_type_other), null, iconResResourceName)
            binding.layout.addView(typeItem, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            typeItem.setOnClickListener { onOtherVehicleClicked() }
        }
    }

    private fun loadVehicleTypes() {
        // Both the list and the error are hidden while loading. The progress view is shown on
        // subscribe and hidden in doFinally after either success or error.
        binding.layout.visibility = hiddenVisibility
        binding.errorView.visibility = hiddenVisibility
        RxUtils.applySchedulers(vehicleProvider.vehicleTypes.load(NetworkResource.Source.PREFER_NETWORK))
                .doOnSubscribe { binding.progressView.visibility = View.VISIBLE }
                .doFinally { binding.progressView.visibility = hiddenVisibility }
                .subscribe(
                        {
                            // Inactive types are dropped before the parent filter, so they never
                            // appear at any level.
                            val allTypes = it.filter { it.isActive }
                            binding.layout.visibility = View.VISIBLE

                            // Keep the types of the current parent and collapse the tree if it has only one branch
                            filteredTypes = allTypes.filter { it.parentId == parentTypeId }
                            // Example: if the only active type under this parent is id 5 with
                            // children [7, 8], rows for 7 and 8 are shown directly. A lone type
                            // without children is shown as is.
                            if (filteredTypes?.size == 1 && filteredTypes?.get(0)?.children?.isNotEmpty() == true) {
                                filteredTypes = filteredTypes?.get(0)?.children
                            }
                            addVehicleTypeViews(filteredTypes!!)
                        },
                        {
                            binding.errorView.visibility = View.VISIBLE
                            binding.errorView.setError(it)
                            // Retry reruns the whole load, which hides this error view again
                            // first.
                            binding.errorView.setOnRetryAction { loadVehicleTypes() }
                        }
                )
                .let { addDisposable(it) }
    }

    private fun onOtherVehicleClicked() {
        router.openScreen(SelectVehicleConfirmFragment.newInstance(null, null))
    }

    private fun onVehicleTypeClicked(vehicleType: VehicleType) {
        // A type with children opens another level of this screen; a leaf type goes to model
        // selection.
        if (vehicleType.children.isNotEmpty()) {
            router.openScreen(newInstance(vehicleType.id))
        } else {
            val typeId = vehicleType.id
            val typePower = vehicleType.description
            // The type's description fills the "tonnage" placeholder of the models title. A null
            // description becomes an empty string.
            val captcha = strings.format(StringIds.vehicle_models_title, mapOf("tonnage" to typePower.orEmpty()))
            router.openScreen(SelectVehicleModelFragment.newInstance(typeId, captcha))
        }
    }

    private fun onBackClicked(view: View) {
        // Back is delegated to the activity, so it follows the activity's own back handling.
        requireActivity().onBackPressed()
    }

    companion object {
        private const val PARENT_TYPE_ID_ID = "parent_type_id"
        private const val hiddenVisibility: Int = View.GONE

        fun newInstance(parentTypeId: Int?): SelectVehicleTypeFragment =
                SelectVehicleTypeFragment().apply {
                    arguments = Bundle().apply {
                        // For a null parent, return@apply leaves the Bundle empty, so the key is
                        // absent and parentTypeId reads as null.
                        putInt(this@Companion.PARENT_TYPE_ID_ID, parentTypeId ?: return@apply)
                    }
                }
    }

}
