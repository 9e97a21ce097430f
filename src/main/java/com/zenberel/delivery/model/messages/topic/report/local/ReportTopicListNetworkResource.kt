/*
 * Mirrors the message topic resource for report topics, storing them in the database and
 * refreshing them from the API through RoomNetworkResource. The API reply is unwrapped to its
 * topic list, saved on each network response and read back in full from the DAO. The refresh
 * period is fifteen minutes.
 */
package com.zenberel.delivery.model.messages.topic.report.local

import io.reactivex.Single
import org.joda.time.Period
import reporttopic.ReportTopicApi
import reporttopic.ReportTopicDto
import ru.mibetec.base.model.database.Database
import ru.mibetec.base.model.network_resource.RoomNetworkResource
import time.DateTimeProvider

class ReportTopicListNetworkResource(
    private val api: ReportTopicApi,
    private val database: Database,
    clock: DateTimeProvider
) : RoomNetworkResource<List<ReportTopic>, List<ReportTopicDto>>(clock, database, "single") {

    private val dao = database.getDao(ReportTopicDao::class.java)

    override fun getRefreshPeriod(): Period = Period.minutes(15)

    override fun fetchFromNetwork(): Single<List<ReportTopicDto>> =
        api.queryReportTopics().map { it.topics }

    override fun onNetworkResponse(response: List<ReportTopicDto>) = saveData(response)
    override fun loadFromDatabase(): List<ReportTopic> = dao.getAll()


    // Replaces the stored topics with the fetched ones in a single transaction
    protected fun saveData(response: List<ReportTopicDto>) {
        database.runInTransaction {
            dao.deleteAll()
            // Each DTO is converted inside the transaction, so a null id or name throws after the
            // old rows were deleted. An empty response clears the table.
            dao.insertAll(response.map { ReportTopic(it) })
        }
    }
}
