/*
 * Declares the Retrofit call that fetches the help centre's sections, and the Gson shapes its JSON
 * answer maps onto. A response holds sections; each has a title and possibly no instruction list,
 * and each instruction has a title and a link.
 */
package com.zenberel.delivery.model.help

import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import ru.mibetec.base.model.network.BaseApi

/** The help centre's content: sections of instruction articles, by the help asked for. */
interface HelpApi : BaseApi {

    @GET("help-sections")
    fun queryHelpSections(@Query("help_type") helpType: String): Single<HelpSectionsResponse>
}

class HelpSectionsResponse(@SerializedName("sections") val sections: List<HelpSectionDto>)

class HelpSectionDto(
    @SerializedName("title") val title: String,
    @SerializedName("instructions") val instructions: List<HelpInstructionDto>?,
)

class HelpInstructionDto(
    @SerializedName("title") val title: String,
    @SerializedName("url") val url: String,
)
