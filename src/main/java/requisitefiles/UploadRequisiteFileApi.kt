/*
 * Posts a plain string map as the JSON body, so each key is sent exactly as the caller wrote it.
 */
package requisitefiles

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.model.courier.local.models.CourierWithRelations

/**
 * The answer is parsed directly into CourierWithRelations.
 */
interface UploadRequisiteFileApi : BaseApi {

    /**
     * Uploads the file of one requisite: `requisite_key`, `file_name` and the file's bytes in
     * Base64 as `file_content`. The response carries the updated courier.
     */
    @POST("upload-requisite-file")
    fun uploadRequisiteFile(@Body body: Map<String, String>): Single<CourierWithRelations>
}
