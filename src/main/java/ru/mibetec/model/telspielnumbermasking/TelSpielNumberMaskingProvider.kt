/*
 * Gets a masked phone number for an order point and cancels it later. createMaskedNumber first
 * reuses a stored, unexpired MaskingRecord. Otherwise it sends a CREATE request built from the
 * point's phone, the courier's phone and the configured expiry, then replaces the pair's stored
 * records with the mapped response. cancelMaskedNumber sends a CANCEL request with the stored
 * jobId and then drops the pair's records.
 */
package ru.mibetec.model.telspielnumbermasking

import io.reactivex.Single
import ru.mibetec.base.logging.Log
import ru.mibetec.base.model.database.Database
import time.DateTimeProvider
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.order.local.OrderDao
import ru.mibetec.model.telspielnumbermasking.local.MaskingRecord
import ru.mibetec.model.telspielnumbermasking.local.MaskingRecordDao
import ru.mibetec.model.telspielnumbermasking.remote.MaskingResponse
import ru.mibetec.model.telspielnumbermasking.remote.MaskingResponseMapper
import ru.mibetec.model.telspielnumbermasking.remote.TelSpielNumberMaskingApi
import ru.mibetec.model.telspielnumbermasking.remote.TelSpielNumberMaskingRequest

/**
 * Провайдер для маскирования номера телефона клиента с помощью Tel Spiel.
 */
internal class TelSpielNumberMaskingProvider(
    private val api: TelSpielNumberMaskingApi,
    private val appConfigProvider: AppConfigProvider,
    private val courierProvider: CourierProvider,
    private val clock: DateTimeProvider,
    database: Database
) : NumberMaskingProvider {

    private val maskingDao = database.getDao(MaskingRecordDao::class.java)
    private val orderDao = database.getDao(OrderDao::class.java)

    private fun findMaskingRecord(orderId: String, pointId: String) =
        maskingDao.findRecord(orderId, pointId)

    private fun deleteMaskingRecord(orderId: String, pointId: String) =
        maskingDao.deleteRecords(orderId, pointId)

    /**
     * Takes the last stored record for the pair and accepts it only if expiresAt is set and still
     * in the future. A null list, an empty list, or a null or past expiry all end in
     * NoSuchElementException, which createMaskedNumber treats as a cache miss.
     */
    private fun loadMaskedNumberFromDb(orderId: String, pointId: String): MaskingRecord =
        maskingDao.findRecord(orderId, pointId)
            ?.lastOrNull()
            ?.takeIf { it.expiresAt?.isAfterNow == true }
            ?.also {
                Log.d("numbermasking", "from db $it")
            } ?: throw NoSuchElementException("Number masking data not found in the database")

    override fun createMaskedNumber(
        orderId: String,
        pointId: String
    ): Single<MaskingRecord> {
        return Single.fromCallable {
            loadMaskedNumberFromDb(orderId, pointId)
        }.onErrorResumeNext {
            // Reached on any error from the database read, not only a miss. If the order or its
            // point is not found, agentPhone is sent as null.
            val order = orderDao.findOrder(orderId)?.order
            val point = order?.getPoint(pointId)
            api.performMaskingJobAction(
                TelSpielNumberMaskingRequest(
                    username = appConfigProvider.serverConfig().telSpielConfig.username,
                    action = TelSpielNumberMaskingRequest.Action.CREATE.label,
                    agentPhone = point?.phone,
                    customerPhone = courierProvider.courier?.phone,
                    expiryMinute = appConfigProvider.serverConfig().maskingExpiryMinute
                )
            ).map {
                val mappedResponse = MaskingResponseMapper.map(it).apply {
                    this.orderId = orderId
                    this.pointId = pointId
                    // Expiry is set locally from the clock, not taken from the response; for
                    // example, now 12:00 with 30 configured minutes gives 12:30, which later reads
                    // compare against the current time.
                    this.expiresAt = clock.now().plusMinutes(
                        appConfigProvider.serverConfig().maskingExpiryMinute
                    )
                }
                Log.d("numbermasking", "saving to db $mappedResponse")
                // Old records for the pair are deleted before the insert, so the next read, which
                // takes the last record, finds this one.
                maskingDao.deleteRecords(orderId = orderId, pointId = pointId)
                maskingDao.insert(mappedResponse)
                return@map mappedResponse
            }
        }
    }

    override fun cancelMaskedNumber(
        orderId: String,
        pointId: String
    ): Single<MaskingResponse> {
        // If the lookup yields no record, the chain fails and no CANCEL request is sent.
        return Single.fromCallable {
            findMaskingRecord(orderId, pointId)
        }.flatMap {
            // Uses the jobId of the first stored record, while the create path reads the last one.
            api.performMaskingJobAction(
                TelSpielNumberMaskingRequest(
                    username = appConfigProvider.serverConfig().telSpielConfig.username,
                    action = TelSpielNumberMaskingRequest.Action.CANCEL.label,
                    jobId = it.first().jobId
                )
            )
        }.doFinally {
            // doFinally runs on success, error or disposal, so the pair's records are removed even
            // when the cancel request fails.
            deleteMaskingRecord(orderId, pointId)
        }
    }
}
