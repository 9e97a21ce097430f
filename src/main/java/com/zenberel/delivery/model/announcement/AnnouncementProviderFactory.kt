/*
 * Builds the announcement source by creating the AnnouncementApi client on the NEW_2_x API type.
 * It wraps that client with the database and clock in a list resource and gives the same client to
 * the provider. Each call makes fresh instances, so every new provider resends pending marks.
 */
package com.zenberel.delivery.model.announcement

import announcementapi.AnnouncementApi
import com.zenberel.delivery.model.announcement.local.AnnouncementListNetworkResource
import ru.mibetec.base.model.database.Database
import ru.mibetec.base.model.network.ApiType
import ru.mibetec.base.model.network.NetworkClientBuilder
import time.DateTimeProvider

class AnnouncementProviderFactory {
    fun createAnnouncementProvider(
        apiBuilder: NetworkClientBuilder,
        database: Database,
        clock: DateTimeProvider
    ): AnnouncementSource {
        val api: AnnouncementApi = apiBuilder.createApi(AnnouncementApi::class.java, ApiType.NEW_2_x, name = "AnnouncementApi")
        val listNetworkResource = AnnouncementListNetworkResource(api, database, clock)
        return AnnouncementProvider(api, listNetworkResource)
    }
}
