package ru.mibetec.base.model.database

/**
 * Access to the app's local database: its data access objects and transactions.
 */
interface DatabaseProvider {
    /** The data access object of type [daoClass]; the same instance on every call. */
    fun <T> getDao(daoClass: Class<T>): T

    /** Runs [body] in one transaction: everything it writes is committed together or not at all. */
    fun runInTransaction(body: () -> Unit)
}
