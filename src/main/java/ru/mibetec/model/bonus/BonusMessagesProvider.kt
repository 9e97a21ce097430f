package ru.mibetec.model.bonus

import ru.mibetec.model.courier.local.models.CourierWithRelations

/** The courier's bonus messages: the recommendations (referrals) the courier's profile lists. */
class BonusMessagesProvider {

    fun count(courier: CourierWithRelations): Int = courier.entity.recommenders.size
}
