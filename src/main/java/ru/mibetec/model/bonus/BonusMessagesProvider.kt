/*
 * Counts the courier's running bonuses by mapping BonusProvider's list to its size; a failed
 * request fails the count.
 */
package ru.mibetec.model.bonus

import io.reactivex.Single

/** How many bonuses the courier has: its current bonuses at the server, counted by the profile's bonuses item. */
class BonusMessagesProvider(private val bonusProvider: BonusProvider) {

    fun count(): Single<Int> = bonusProvider.getBonuses().map { it.size }
}
