/*
 * Lists the regions from regionProvider by name in a plain ListView; a tap passes that Region to
 * selectRegion and, once that completes, finishes the hosting activity. onStart subscribes to the
 * region stream first and then asks for a reload. Each emitted list replaces both regions and the
 * adapter's names together, so a row's position always indexes the matching Region.
 */
package ru.mibetec.ui.district

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import ru.mibetec.base.ui.base.BaseFragment
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.region.RegionProviderContract
import ru.mibetec.model.region.local.Region

/**
 * The districts (the service's regions) listed by name; the one the courier picks becomes the
 * current region and the screen closes.
 */
class DistrictFragment : BaseFragment() {

    /**
     * Must be set before onStart runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var regionProvider: RegionProviderContract

    private lateinit var adapter: ArrayAdapter<String>
    /**
     * Kept in the same order as the adapter's names, which hold no Region, so a clicked position
     * is mapped back through this list.
     */
    private var regions: List<Region> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1)
        return ListView(inflater.context).apply {
            // Qualified because inside apply the bare name would be the ListView's own adapter
            // property.
            adapter = this@DistrictFragment.adapter
            setOnItemClickListener { _, _, position, _ -> onDistrictPicked(regions[position]) }
        }
    }

    override fun onStart() {
        super.onStart()
        addDisposable(regionProvider.observeRegions().applySchedulers().subscribe { list ->
            regions = list
            adapter.clear()
            adapter.addAll(list.map { it.name })
        })
        regionProvider.refresh()
    }

    private fun onDistrictPicked(region: Region) {
        addDisposable(regionProvider.selectRegion(region).applySchedulers().subscribe { requireActivity().finish() })
    }

    companion object {
        fun newInstance() = DistrictFragment()
    }
}
