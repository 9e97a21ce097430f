/*
 * Shows every Country enum value in a vertical list and reports the tapped one to a
 * CountryCoordinator. The screen hands the coordinator in through newInstance. The adapter gets a
 * click lambda that looks the coordinator up at tap time, so a recreated fragment, which has lost
 * it, still reaches the parent flow. The rows are bound from a list built once for each view.
 */
package com.zenberel.delivery.ui.country.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenberel.delivery.databinding.CountryListFragmentBinding
import com.zenberel.delivery.databinding.CountryListItemBinding
import gn.CountryCoordinator
import java.util.Locale
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.ui.base.BaseFragment
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.base.utils.viewBinding

/** Lists the countries the app works in, by name; a tap reports the country to the coordinator. */
class CountryListFragment : BaseFragment() {
    companion object {
        fun newInstance(coordinator: CountryCoordinator): CountryListFragment =
            CountryListFragment().apply { this.coordinator = coordinator }
    }

    /**
     * Given by the screen. A fragment the fragment manager recreates has none: then the parent
     * flow's coordinator is used.
     */
    private var coordinator: CountryCoordinator? = null

    private val binding by viewBinding(CountryListFragmentBinding::inflate)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.countriesRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The list holds every Country constant in declaration order. The coordinator is resolved
        // on each tap, not when the adapter is made, so the fallback lookup runs only while the
        // field is null.
        binding.countriesRecyclerView.adapter = CountryAdapter(Country.values().toList()) { country ->
            (coordinator ?: findCoordinator<CountryCoordinator>()).onCountryClicked(country)
        }
    }

    private class CountryAdapter(
        private val countries: List<Country>,
        private val onClick: (Country) -> Unit,
    ) : RecyclerView.Adapter<CountryAdapter.Holder>() {

        class Holder(val binding: CountryListItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(CountryListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            /**
             * The constant's name is used as the region code of a Locale with an empty language.
             */
            val country = countries[position]
            // The country's name in the language the app is shown in.
            holder.binding.countryNameTextView.text = Locale("", country.name).displayCountry
            /**
             * Each bind sets a fresh listener that captures this position's country, so a recycled
             * holder never reports the country it showed before.
             */
            holder.binding.root.setOnClickListener { onClick(country) }
        }

        override fun getItemCount(): Int = countries.size
    }
}
