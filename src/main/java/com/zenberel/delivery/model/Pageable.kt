package com.zenberel.delivery.model

import ru.mibetec.base.model.network.error.ApiErrorCode

/**
 * A list loaded from the server page by page: [loadMore] asks for the next page while
 * [canLoadMore]; listeners hear when a page starts loading, arrives or fails.
 */
interface Pageable<T> {

    interface OnPagingListener {
        fun onPagingStarted(p: Pageable<*>)
        fun onPagingFinished(p: Pageable<*>)
        fun onPagingError(p: Pageable<*>, error: ApiErrorCode)
    }

    fun canLoadMore(): Boolean

    fun loadMore()

    fun isPagingInProgress(): Boolean

    /** Why the last page failed; null when it did not. */
    fun getLastPagingErrorCode(): ApiErrorCode?

    fun addOnPagingListener(listener: OnPagingListener)

    fun removeOnPagingListener(listener: OnPagingListener)
}
