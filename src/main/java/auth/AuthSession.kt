package auth

import ru.mibetec.base.model.country.Country
import ru.mibetec.model.courier.local.models.CourierWithRelations

/** A signed-in courier as the app applies it (DApplication.applyAuthSession): country, backend session, courier. */
data class AuthSession(
    val country: Country,
    val session: String,
    val courier: CourierWithRelations,
)
