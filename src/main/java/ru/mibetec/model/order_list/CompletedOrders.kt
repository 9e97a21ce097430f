/*
 * Pages through completed orders and publishes the growing list through a BehaviorSubject.
 * loadPage starts one request on the io scheduler and keeps it in loading, and onPage or onError
 * clear it again. The page counters, the running request and the last error are guarded by the
 * instance lock. Listeners are notified outside the lock when each page starts, finishes or fails.
 */
package ru.mibetec.model.order_list

import api.OrderApi
import com.zenberel.delivery.model.Pageable
import ep.OrderMapper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import org.joda.time.DateTime
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.model.network.error.ApiException
import ru.mibetec.model.order.local.Order
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The courier's completed orders, loaded page by page (GET orders?status=completed&page=N): each
 * page is added to the end of the list, [refresh] starts again from the first.
 */
class CompletedOrders(
    private val api: OrderApi,
    private val serverTimeOf: (String?) -> DateTime,
) : Pageable<Order> {

    /** The pages loaded so far, in order, and when the last one arrived. */
    data class State(val orders: List<Order>, val updatedAt: DateTime?)

    /**
     * Starts with an empty list and no time, so a new subscriber always receives a value.
     */
    private val state = BehaviorSubject.createDefault(State(emptyList(), null))
    private val listeners = CopyOnWriteArrayList<Pageable.OnPagingListener>()
    /**
     * The number of the last page appended; zero before any load.
     */
    private var loadedPages = 0
    /**
     * Null until a page arrives; canLoadMore then assumes there is one page.
     */
    private var pagesCount: Int? = null
    /**
     * Non-null while a page request runs.
     */
    private var loading: Disposable? = null
    private var lastError: ApiErrorCode? = null

    fun observe(): Observable<State> = state

    /** Forgets the loaded pages and loads the first again. */
    @Synchronized
    fun refresh() {
        // Disposing stops the older request's callbacks, so a late page cannot be appended after
        // the restart.
        loading?.dispose()
        loading = null
        loadedPages = 0
        pagesCount = null
        // The list is not cleared here; it is replaced when page 1 arrives.
        loadPage(1)
    }

    /**
     * Example: after page 2 of 3, 3 > 2, so more can load. Before any load, pagesCount null counts
     * as 1 and 1 > 0, so page 1 may load.
     */
    @Synchronized
    override fun canLoadMore(): Boolean = loading == null && (pagesCount ?: 1) > loadedPages

    override fun loadMore() {
        // Refuses while a request runs or once all pages are in.
        synchronized(this) { if (!canLoadMore()) return }
        // The next page is one past the last appended.
        loadPage(loadedPages + 1)
    }

    @Synchronized
    override fun isPagingInProgress(): Boolean = loading != null

    @Synchronized
    override fun getLastPagingErrorCode(): ApiErrorCode? = lastError

    override fun addOnPagingListener(listener: Pageable.OnPagingListener) {
        listeners.add(listener)
    }

    override fun removeOnPagingListener(listener: Pageable.OnPagingListener) {
        listeners.remove(listener)
    }

    private fun loadPage(page: Int) {
        synchronized(this) {
            // A new attempt clears the previous error.
            lastError = null
            loading = api.queryOrdersPage(Order.Type.COMPLETED.value, page)
                .subscribeOn(Schedulers.io())
                .subscribe({ response -> onPage(page, response) }, ::onError)
        }
        // Started listeners run on the caller's thread, outside the lock.
        listeners.forEach { it.onPagingStarted(this) }
    }

    private fun onPage(page: Int, response: api.OrdersResponse) {
        // Every order of the page is stamped with the server time from the response.
        val updatedAt = serverTimeOf(response.serverDatetime)
        val orders = response.orders.orEmpty().map { OrderMapper.map(it, updatedAt) }
        synchronized(this) {
            loading = null
            loadedPages = page
            // A response without a page count is taken as the last page, so canLoadMore then gives
            // false.
            pagesCount = response.pagesCount ?: page
            // Page 1 starts a new list; later pages are appended to what is already shown.
            val before = if (page == 1) emptyList() else state.value!!.orders
            state.onNext(State(before + orders, updatedAt))
        }
        // Finished listeners run on the io thread that delivered the page.
        listeners.forEach { it.onPagingFinished(this) }
    }

    private fun onError(error: Throwable) {
        // Only an ApiException carries a code; any other failure counts as NETWORK_ERROR.
        val code = (error as? ApiException)?.error?.code ?: ApiErrorCode.NETWORK_ERROR
        synchronized(this) {
            loading = null
            lastError = code
        }
        listeners.forEach { it.onPagingError(this, code) }
    }
}
