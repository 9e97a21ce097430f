/*
 * Presenter base that several views attach to at once.
 */
package ru.mibetec.base.ui.base

import java.util.concurrent.CopyOnWriteArraySet

/**
 * A presenter several views may be attached to at once (each screen that shows the same thing);
 * what it reports reaches every view attached at that moment.
 */
abstract class MultiViewPresenter<V> {
    /**
     * Iteration sees a snapshot, so views may detach while others are being notified; a view added
     * twice is held once.
     */
    private val views = CopyOnWriteArraySet<V>()

    fun attach(view: V) {
        views.add(view)
    }

    fun detach(view: V) {
        views.remove(view)
    }

    fun getAttachedViews(): Set<V> = views
}
