/*
 * Provides the quarantine repository: documents are stored under the storage's "quarantine"
 * directory and downloaded with the network client's OkHttp client.
 */
package com.zenberel.delivery.quarantine.data

import analytics.AnalyticsProvider
import android.content.Context
import core.LifecycleListener
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.model.courier.CourierProvider
import storage.StorageProvider

/** The quarantine documents' repository (QuarantineRepositoryFactory), also released with the session (QuarantineBindingModule). */
class QuarantineModule {

    fun provideRepository(
        api: NetworkClientBuilder,
        context: Context,
        courierProvider: CourierProvider,
        analyticsProvider: AnalyticsProvider,
        storageProvider: StorageProvider,
    ): QuarantineRepository = QuarantineDocuments(api.networkClient.okHttpClient, storageProvider.directory("quarantine"))

    /**
     * Returns the same repository instance, so the lifecycle callbacks act on the object that
     * holds the downloaded files.
     */
    fun provideListener(repository: QuarantineRepository): LifecycleListener = repository
}
