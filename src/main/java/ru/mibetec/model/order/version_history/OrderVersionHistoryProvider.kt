/*
 * Keeps one snapshot per order, as JSON, in an order_versions table it creates itself, and mirrors
 * all snapshots in memory through a BehaviorSubject. Construction creates the table, loads the
 * stored rows, and then listens to the order provider's changes, saving any order that has no
 * version yet. saveVersion overwrites an order's version with its cached copy. Every save writes
 * to the database first and only then to the in-memory map. publish rebuilds that map into an
 * immutable snapshot under the instance lock.
 */
package ru.mibetec.model.order.version_history

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import org.joda.time.DateTime
import ru.mibetec.base.logging.Log
import ru.mibetec.base.model.database.Database
import ru.mibetec.model.order.OrderProvider
import ru.mibetec.model.order.local.Order
import time.DateTimeProvider

/**
 * Remembers, for each order, the version the courier has seen: the first copy of an order the app
 * gets, and then the copy current when the courier accepts its changes ([saveVersion]). The
 * versions are kept in the database (table `order_versions`), so changes made while the app was
 * closed still show.
 */
class OrderVersionHistoryProvider(
    private val orderProvider: OrderProvider,
    private val database: Database,
    private val clock: DateTimeProvider,
) {
    /**
     * Order is serialized by reflection. The adapter makes its DateTime fields round-trip as
     * ISO-8601 strings.
     */
    private val gson: Gson = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeAdapter).create()

    /** The versions now; its value is always set. */
    val state: BehaviorSubject<OrderVersions> = BehaviorSubject.createDefault(OrderVersions(emptyMap()))

    /**
     * Read and written only inside blocks synchronized on this instance. state receives copies of
     * it, never the map itself.
     */
    private val versions = mutableMapOf<String, Order>()

    /**
     * The order of these steps matters. The table must exist before restore queries it, and
     * restore must fill versions before the subscription starts. Otherwise orders with stored
     * versions would look unseen, and those versions would be overwritten.
     */
    init {
        createTable()
        restore()
        orderProvider.observeChanges().subscribe({ (orders, _) -> rememberFirstVersions(orders) }, { Log.error("Order version history stopped", it) })
    }

    fun observe(): Observable<OrderVersions> = state

    fun observeVersionHistory(): Observable<OrderVersions> = state

    /** Takes the order's current copy as the one the courier has seen. */
    fun saveVersion(orderId: String): Completable = Completable.fromAction {
        // Does nothing when the order is not in the provider's cache.
        orderProvider.getCachedOrder(orderId)?.let { save(listOf(it)) }
    }

    private fun rememberFirstVersions(orders: List<Order>) {
        // Orders that already have a version are skipped, so only the first copy seen is saved
        // automatically.
        val unseen = synchronized(this) { orders.filter { !versions.containsKey(it.id) } }
        if (unseen.isNotEmpty()) save(unseen)
    }

    private fun save(orders: List<Order>) {
        val db = database.roomDatabase.openHelper.writableDatabase
        // One timestamp, in epoch milliseconds, is shared by every order saved in this call.
        val savedAt = clock.now().millis
        database.runInTransaction {
            orders.forEach {
                // INSERT OR REPLACE keyed on order_id keeps a single row per order, holding the
                // latest save.
                db.execSQL(
                    "INSERT OR REPLACE INTO order_versions (order_id, order_json, saved_at) VALUES (?, ?, ?)",
                    arrayOf<Any?>(it.id, gson.toJson(it), savedAt),
                )
            }
        }
        // Memory is updated only after the database writes return. An exception from them leaves
        // the in-memory versions unchanged.
        publish { versions.putAll(orders.associateBy { it.id }) }
    }

    private fun restore() {
        val db = database.roomDatabase.openHelper.readableDatabase
        val restored = mutableMapOf<String, Order>()
        db.query("SELECT order_id, order_json FROM order_versions").use { cursor ->
            while (cursor.moveToNext()) {
                // A row that fails to parse is logged and skipped, and the other rows are still
                // restored.
                try {
                    restored[cursor.getString(0)] = gson.fromJson(cursor.getString(1), Order::class.java)
                } catch (e: Exception) {
                    Log.error("Cannot restore the version of order ${cursor.getString(0)}", e)
                }
            }
        }
        publish { versions.putAll(restored) }
    }

    private fun createTable() {
        database.roomDatabase.openHelper.writableDatabase.execSQL(
            "CREATE TABLE IF NOT EXISTS order_versions (order_id TEXT NOT NULL PRIMARY KEY, order_json TEXT NOT NULL, saved_at INTEGER NOT NULL)"
        )
    }

    /**
     * The change and the copy happen under one lock, and onNext runs outside it. Subscribers get a
     * consistent snapshot and never run while the lock is held.
     */
    private fun publish(change: () -> Unit) {
        val snapshot = synchronized(this) {
            change()
            OrderVersions(versions.toMap())
        }
        state.onNext(snapshot)
    }

    /** Joda times as ISO-8601 strings. */
    private object DateTimeAdapter : TypeAdapter<DateTime>() {
        override fun write(out: JsonWriter, value: DateTime?) {
            // DateTime's toString gives an ISO-8601 string with the offset, which DateTime.parse
            // reads back in read().
            if (value == null) out.nullValue() else out.value(value.toString())
        }

        override fun read(reader: JsonReader): DateTime? {
            // A JSON null must be consumed with nextNull before returning null. Otherwise the
            // reader would be left positioned on it.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }
            return DateTime.parse(reader.nextString())
        }
    }
}
