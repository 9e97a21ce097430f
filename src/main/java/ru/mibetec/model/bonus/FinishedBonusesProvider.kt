/*
 * Fetches ended bonuses from BonusApi, one request per call, and maps them with
 * Bonus.fromResponse.
 */
package ru.mibetec.model.bonus

import io.reactivex.Single

/** The courier's finished bonuses from the server. */
class FinishedBonusesProvider(private val api: BonusApi) {

    fun getFinishedBonuses(): Single<List<Bonus>> = api.getFinishedBonuses().map(Bonus::fromResponse)
}
