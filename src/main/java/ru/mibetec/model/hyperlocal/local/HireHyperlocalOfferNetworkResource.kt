/*
 * Fetches the hyperlocal offer for one A/B experiment group and keeps it in Room. It plugs into
 * RoomNetworkResource through four overrides: the network call, a one-day refresh period, storing
 * a fresh response and reading the cached row.
 */
package ru.mibetec.model.hyperlocal.local

import abtesting.AbTestingProvider
import api.HireHyperLocalOfferResponse
import api.HyperLocalNetworkApi
import io.reactivex.Single
import location.LocationSource
import org.joda.time.Period
import ru.mibetec.base.model.database.Database
import ru.mibetec.base.model.network_resource.RoomNetworkResource
import time.DateTimeProvider

/** The hyperlocal offer for the device's A/B group, cached in the HireHyperLocalInfo table for a day. */
class HireHyperlocalOfferNetworkResource(
    private val api: HyperLocalNetworkApi,
    database: Database,
    resourceReader: LocationSource,
    private val abTestingInfo: AbTestingProvider.ExperimentGroup,
    clock: DateTimeProvider,
) : RoomNetworkResource<HireHyperLocalInfo, HireHyperLocalOfferResponse>(clock, database, abTestingInfo.name) {

    private val dao = database.getDao(HireHyperLocalDao::class.java)

    /**
     * The group name is sent with the request and is also passed to the base class.
     */
    override fun fetchFromNetwork(): Single<HireHyperLocalOfferResponse> = api.getHireHyperLocalOffer(abTestingInfo.name)

    override fun getRefreshPeriod(): Period = Period.days(1)

    override fun onNetworkResponse(response: HireHyperLocalOfferResponse) {
        // Clearing the table before the insert keeps at most the latest offer. A response without
        // an offer leaves the table empty, and loadFromDatabase then returns null.
        dao.clear()
        response.offer?.let(dao::insert)
    }

    override fun loadFromDatabase(): HireHyperLocalInfo? = dao.getAll().firstOrNull()
}
