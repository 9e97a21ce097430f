/*
 * Models a courier bonus and builds the list from the server's answer.
 */
package ru.mibetec.model.bonus

import java.math.BigDecimal
import org.joda.time.DateTime

/**
 * A bonus of the courier: what it pays ([amount]) and until when; its [url] tells more about it,
 * its [shareMessage] is the text the courier may share.
 */
class Bonus(
    val id: Long,
    val title: String,
    val amount: BigDecimal?,
    val finishDatetime: DateTime?,
    val url: String?,
    val shareMessage: String?,
) {
    /**
     * A missing bonuses list gives an empty list. finish_datetime goes through DateTime.parse, so
     * a missing one stays null and a malformed one throws and fails the whole mapping.
     */
    companion object {
        fun fromResponse(response: BonusesResponse): List<Bonus> = response.bonuses.orEmpty().map { json ->
            Bonus(json.id, json.title, json.amount, json.finishDatetime?.let(DateTime::parse), json.url, json.shareMessage)
        }
    }
}
