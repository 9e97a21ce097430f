/*
 * Wraps GoodsAndServicesTaxApi so that getReport unwraps the reply's report, failing with
 * NullPointerException when it is absent, and sendReport keeps only the call's success or error.
 */
package ru.mibetec.model.gst.report

import io.reactivex.Completable
import io.reactivex.Single

class GoodsAndServicesTaxProvider(private val api: GoodsAndServicesTaxApi) {

    fun getReport(): Single<GoodsAndServicesTaxReport> = api.getReport().map { it.report!! }

    fun sendReport(report: GoodsAndServicesTaxReport): Completable = api.sendReport(report).ignoreElement()
}
