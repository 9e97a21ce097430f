/*
 * Stores rows in one ArrayList under the instance lock; getAll hands back a copy, so later inserts
 * or clears never change it.
 */
package ru.mibetec.base.model.database

/** A stored list of rows, kept in memory for the database's lifetime; fetched again on each start. */
open class ListDao<T> {
    private val rows = ArrayList<T>()

    @Synchronized
    fun getAll(): List<T> = rows.toList()

    @Synchronized
    fun deleteAll() = rows.clear()

    @Synchronized
    fun insertAll(list: List<T>) {
        rows.addAll(list)
    }
}
