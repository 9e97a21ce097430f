/*
 * Opens the full tariff. The screen puts the details into the fragment's arguments under
 * "details", and the fragment reads them back under the same key to draw one row per tariff line.
 * The fragment keeps its no-argument constructor, so Android can recreate it from those arguments.
 */
package com.zenberel.delivery.ui.timeslots.details.fulltariffdetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.zenberel.delivery.databinding.PriceHeaderRowBinding

/** The full tariff of a contract or a time slot, opened from its price header. */
class FullTariffDetailsScreen(private val details: FullTariffDetails) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) =
        FullTariffDetailsFragment().apply { arguments = bundleOf("details" to details) }
}

/** Each row of the tariff: its title and its amount, as the price header draws its rows. */
class FullTariffDetailsFragment : Fragment() {

    /**
     * Rows go into a vertical LinearLayout wrapped in a ScrollView, so a long tariff scrolls.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rows = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        (requireArguments().getSerializable("details") as FullTariffDetails).rows.forEach { row ->
            val rowBinding = PriceHeaderRowBinding.inflate(inflater, rows, true)
            // A null title or amount shows as empty text.
            rowBinding.title.text = row.title.orEmpty()
            rowBinding.amount.text = row.value.orEmpty()
        }
        return ScrollView(inflater.context).apply { addView(rows) }
    }
}
