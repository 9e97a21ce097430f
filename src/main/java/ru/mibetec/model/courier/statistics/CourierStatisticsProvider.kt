package ru.mibetec.model.courier.statistics

import com.zenberel.delivery.ui.profile.courier_info.store.CourierInfoModelState
import org.json.JSONObject
import ru.mibetec.base.model.templates.local.ApiTemplate
import ru.mibetec.model.courier.local.models.CourierWithRelations

/**
 * The courier's statistics as the profile shows them: the balance, the points and a line for each
 * achievement of the courier's profile.
 */
class CourierStatisticsProvider {

    /** Null when the courier hides its statistics. */
    fun summary(courier: CourierWithRelations): CourierInfoModelState.Statistics? {
        if (courier.entity.isStatisticsHidden) return null
        return CourierInfoModelState.Statistics(
            balance = courier.balanceTotal,
            points = courier.balancePoints,
            items = courier.entity.achievements.map { achievement ->
                CourierInfoModelState.Statistics.Item(text(achievement.name), text(achievement.value))
            },
        )
    }

    private fun text(text: String?) = ApiTemplate(JSONObject().put("text", text.orEmpty()))
}
