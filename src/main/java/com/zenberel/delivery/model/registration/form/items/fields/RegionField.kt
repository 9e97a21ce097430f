/*
 * Keeps the chosen region and stores it in the request as its id in text form. Reading it back
 * looks that id up in the list regionsSource gives at that moment.
 */
package com.zenberel.delivery.model.registration.form.items.fields

import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.RegistrationRequestBuilder
import com.zenberel.delivery.model.registration.form.structure.RegistrationField
import ru.mibetec.model.region.local.Region

/**
 * The region the courier will work in, one of [regions] (read from [regionsSource] when asked).
 * It is stored by the region's id.
 */
class RegionField(
    var value: Region?,
    private val regionsSource: () -> List<Region>,
) : RegistrationField(true, RegistrationParam.REGION_ID) {

    /**
     * Calls regionsSource on every read, so the list is whatever the source returns right now.
     */
    val regions: List<Region>
        get() = regionsSource()

    override fun writeToRequest(requestBuilder: RegistrationRequestBuilder) {
        requestBuilder[RegistrationParam.REGION_ID] = value?.id?.toString()
    }

    override fun readFromRequest(requestBuilder: RegistrationRequestBuilder) {
        // An id that is not numeric, or that no listed region has, leaves value null; for example
        // "12" with no region 12 clears the choice.
        val id = (requestBuilder[RegistrationParam.REGION_ID] as? String)?.toIntOrNull()
        value = id?.let { regionId -> regions.find { it.id == regionId } }
    }

    override fun validate(): ValidationError? =
        if (required && value == null) ValidationError.REQUIRED_FIELD_EMPTY else null
}
