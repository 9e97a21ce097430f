/*
 * Keeps the message topic list stored in the database and refreshes it from the API through
 * RoomNetworkResource. fetchFromNetwork unwraps the topic list from the API reply,
 * onNetworkResponse saves it, and loadFromDatabase reads every stored topic back. The refresh
 * period reported to the base class is 15 minutes.
 */
package com.zenberel.delivery.model.messages.topic.message.local

import io.reactivex.Single
import messagetopic.MessageTopicApi
import messagetopic.MessageTopicDto
import org.joda.time.Period
import ru.mibetec.base.model.database.Database
import ru.mibetec.base.model.network_resource.RoomNetworkResource
import time.DateTimeProvider

class MessageTopicListNetworkResource(
    private val api: MessageTopicApi,
    private val database: Database,
    clock: DateTimeProvider
) : RoomNetworkResource<List<MessageTopic>, List<MessageTopicDto>>(clock, database, "single") {

    private val dao = database.getDao(MessageTopicDao::class.java)

    override fun getRefreshPeriod(): Period = Period.minutes(15)

    override fun fetchFromNetwork(): Single<List<MessageTopicDto>> = api.queryMessageTopics().map { it.topics }

    override fun onNetworkResponse(response: List<MessageTopicDto>) = saveData(response)
    override fun loadFromDatabase(): List<MessageTopic> = dao.getAll()


    // Replaces the stored topics with the fetched ones in a single transaction
    protected fun saveData(response: List<MessageTopicDto>) {
        database.runInTransaction {
            dao.deleteAll()
            // Converting each DTO can throw on a null field, and that throw happens inside the
            // transaction block after deleteAll has already run. An empty response leaves the
            // table empty.
            dao.insertAll(response.map { MessageTopic(it) })
        }
    }
}
