package profile

import io.reactivex.Completable
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.local.models.CourierWithRelations

/**
 * The courier's profile as the application reads it: the courier [CourierProvider] holds, and its
 * reload from the backend.
 */
class ProfileProvider(private val courierProvider: CourierProvider) {

    /** The profile now; null while signed out. */
    fun getProfile(): CourierWithRelations? = courierProvider.getCourier()

    /** Reloads the profile (courier-profile) and stores it in [CourierProvider]. */
    fun refreshProfile(): Completable = courierProvider.refresh()
}
