/*
 * Reads and sends the courier's GST report. The same report type is fetched and posted back, so an
 * edited copy of the fetched report can be sent.
 */
package ru.mibetec.model.gst.report

import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import java.math.BigDecimal
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse

/** An Indian courier's GST report: the GSTIN and, for each financial year the server asks about, the turnover against the threshold. */
interface GoodsAndServicesTaxApi : BaseApi {
    @GET("gst-report")
    fun getReport(): Single<GoodsAndServicesTaxReportResponse>

    /** A GSTIN the server can't take is a parameter error of gstin_number. */
    @POST("gst-report")
    fun sendReport(@Body report: GoodsAndServicesTaxReport): Single<NetworkResponse>
}

/**
 * report is null when the answer carries none.
 */
class GoodsAndServicesTaxReportResponse : NetworkResponse() {
    val report: GoodsAndServicesTaxReport? = null
}

/**
 * gstinNumber may be null, and each threshold's isExceeded and turnover may be null too, both in
 * what is read and in what is sent.
 */
data class GoodsAndServicesTaxReport(
    @SerializedName("gstin_number") val gstinNumber: String?,
    val thresholds: List<Threshold>,
) {
    /** The financial year that begins in April of [year]; a null [isExceeded]: not answered yet. */
    data class Threshold(
        val year: Int,
        @SerializedName("is_exceeded") val isExceeded: Boolean?,
        val turnover: BigDecimal?,
    )
}
