/*
 * Serves each DAO by finding its accessor through reflection and memoizing the result per class.
 */
package ru.mibetec.base.model.database

import androidx.room.RoomDatabase
import java.util.concurrent.ConcurrentHashMap

/**
 * A Room database seen through its data access objects. Each DAO comes from the database's
 * accessor that returns its type (an abstract one Room implements, or one that builds a hand
 * written implementation), once, and is then reused.
 */
class Database(val roomDatabase: RoomDatabase) : DatabaseProvider {
    private val daos = ConcurrentHashMap<Class<*>, Any>()

    /**
     * Under a race, getOrPut on a concurrent map may run the lookup twice, but only the first
     * stored result is kept and returned to every caller.
     */
    override fun <T> getDao(daoClass: Class<T>): T = daoClass.cast(daos.getOrPut(daoClass) {
        // The first public no-argument method whose declared return type is exactly daoClass is
        // used; a supertype does not match.
        val accessor = roomDatabase.javaClass.methods.firstOrNull { it.parameterCount == 0 && it.returnType == daoClass }
            ?: throw IllegalArgumentException("${roomDatabase.javaClass.name} has no ${daoClass.name}")
        accessor.invoke(roomDatabase)
    })

    override fun runInTransaction(body: () -> Unit) = roomDatabase.runInTransaction(Runnable { body() })

    fun close() = roomDatabase.close()
}
