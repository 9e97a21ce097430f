/*
 * Fetches running bonuses from BonusApi and maps them with Bonus.fromResponse.
 */
package ru.mibetec.model.bonus

import io.reactivex.Single

/** The courier's current bonuses from the server. */
class BonusProvider(private val api: BonusApi) {

    fun getBonuses(): Single<List<Bonus>> = api.getBonuses().map(Bonus::fromResponse)
}
