package com.zenberel.delivery.model.profile_settings

import em.a_2
import em.o
import io.reactivex.Completable
import io.reactivex.Single
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.model.courier.local.models.CourierWithRelations

interface ProfileSettingsApi : BaseApi {

    /**
     * The response carries the updated courier with its relations.
     */
    @o("edit-courier-profile")
    fun editCourierProfile(@a_2 body: Map<String, Any>): Single<CourierWithRelations>

    /**
     * No payload; only success or failure is reported.
     */
    @o("confirm-email")
    fun sendEmailConfirmation(): Completable
}
