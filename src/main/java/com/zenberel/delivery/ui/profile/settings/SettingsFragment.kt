/*
 * Builds the settings list. The fixed rows are wired once when the view is created. The section
 * and vehicle rows are rebuilt, on the main thread, from every courier emission after each start.
 * The language row's label comes from the ARG_LOCALE argument that SettingsScreen puts in. Each
 * row click starts its own activity or hands off to the CourierInfoCoordinator found from this
 * fragment.
 */
package com.zenberel.delivery.ui.profile.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.ProfileSettingsFragmentBinding
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import com.zenberel.delivery.ui.about.AboutActivity
import com.zenberel.delivery.ui.country.change_language_flow.ChangeLanguageActivity
import com.zenberel.delivery.ui.profile.courier_info.store.CourierInfoCoordinator
import com.zenberel.delivery.ui.profile.settings.editsections.EditSectionsActivity
import com.zenberel.delivery.ui.profile.vehicle.SelectVehicleActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale
import javax.inject.Inject
import ru.mibetec.base.ui.base.BaseFragment
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.local.models.CourierWithRelations

/**
 * The profile settings: a row for each section the courier sees (it opens the section's editor),
 * one for each of the courier's vehicles (it opens the vehicle to edit or delete it), one to add a
 * vehicle, one for the language, showing the courier's, and one for the app's about page.
 */
class SettingsFragment : BaseFragment() {

    companion object {
        /**
         * Key of the language code in the arguments; a null or missing code leaves the language
         * name empty.
         */
        const val ARG_LOCALE = "args.locale"
    }

    @Inject
    lateinit var profileSettingsProvider: ProfileSettingsProvider

    @Inject
    lateinit var courierProvider: CourierProvider

    private val binding by viewBinding(ProfileSettingsFragmentBinding::inflate)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.back.setOnClickListener { requireActivity().onBackPressed() }
        // Adding a vehicle doesn't start an activity; it is handed to the CourierInfoCoordinator
        // that findCoordinator returns for this fragment.
        binding.addVehicle.setOnClickListener { findCoordinator<CourierInfoCoordinator>().openVehicle() }
        val locale = requireArguments().getString(ARG_LOCALE)
        // Locale(code).displayLanguage names the language in the device's default locale. With the
        // argument "de" on an English device, the row's string gets "German"; a null argument
        // gives an empty name.
        binding.language.text = getString(R.string.profileSettingsLanguage, locale?.let { Locale(it).displayLanguage }.orEmpty())
        binding.language.setOnClickListener { ChangeLanguageActivity.start(requireContext()) }
        binding.about.setOnClickListener { startActivity(Intent(requireContext(), AboutActivity::class.java)) }
    }

    override fun onStart() {
        super.onStart()
        // Subscribes on every start and delivers on the main thread, because showRows touches
        // views; it.value may be null, and showRows handles that.
        addDisposable(courierProvider.observeCourier().observeOn(AndroidSchedulers.mainThread()).subscribe { showRows(it.value) })
    }

    /**
     * Both containers are cleared before refilling, so each new emission replaces the rows instead
     * of adding duplicates.
     */
    private fun showRows(courier: CourierWithRelations?) {
        binding.sections.removeAllViews()
        profileSettingsProvider.visibleSections().forEach { section ->
            binding.sections.addView(row(getString(section.titleResId)) { EditSectionsActivity.start(requireContext(), section) })
        }
        binding.vehicles.removeAllViews()
        // A null courier, entity or vehicle list gives no vehicle rows; the add-vehicle row stays.
        courier?.entity?.vehicles.orEmpty().forEach { vehicle ->
            binding.vehicles.addView(row(vehicle.registrationPlate) { SelectVehicleActivity.start(requireContext(), vehicle) })
        }
    }

    /**
     * A plain clickable text row; setPadding takes pixels, so this is 16 pixels above and below.
     */
    private fun row(text: String, onClick: () -> Unit) = TextView(requireContext()).apply {
        this.text = text
        setPadding(0, 16, 0, 16)
        setOnClickListener { onClick() }
    }
}
