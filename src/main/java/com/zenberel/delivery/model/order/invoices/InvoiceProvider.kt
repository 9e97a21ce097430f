/*
 * Streams the invoice response body to a file named after the order id, so fetching the same order
 * again overwrites the earlier file.
 */
package com.zenberel.delivery.model.order.invoices

import io.reactivex.Single
import java.io.File
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import ru.mibetec.base.model.network.BaseApi

/** The courier API's invoice of an order (ApiType.NEW_2_x), a PDF file. */
interface InvoiceApi : BaseApi {
    @GET("order-invoice")
    fun getInvoice(@Query("order_id") orderId: String): Single<ResponseBody>
}

/** Downloads an order's invoice into [directory] and gives the file. */
class InvoiceProvider(private val api: InvoiceApi, private val directory: File) {
    /**
     * The copy runs inside map, on whichever thread the Single is subscribed on. use closes both
     * streams even when copying fails, and the failure then becomes the Single's error.
     */
    fun getInvoice(orderId: String): Single<File> = api.getInvoice(orderId).map { body ->
        File(directory, "invoice_$orderId.pdf").also { file ->
            body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        }
    }
}
