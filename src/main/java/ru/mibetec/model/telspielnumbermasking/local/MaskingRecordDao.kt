/*
 * Keeps masking records in a plain list guarded by the instance's lock. Every method is
 * synchronized, so lookups, inserts and deletes from different threads do not interleave.
 */
package ru.mibetec.model.telspielnumbermasking.local

/**
 * The masked numbers kept per order point, in insertion order. Kept in memory for the database's
 * lifetime (AppDatabase.maskingRecordDao), so a restart asks Tel Spiel for a new number.
 */
class MaskingRecordDao {
    private val records = mutableListOf<MaskingRecord>()

    /** The records of the order's point, oldest first. */
    @Synchronized
    fun findRecord(orderId: String, pointId: String): List<MaskingRecord> =
        records.filter { it.orderId == orderId && it.pointId == pointId }

    @Synchronized
    fun insert(record: MaskingRecord) {
        records.add(record)
    }

    @Synchronized
    fun deleteRecords(orderId: String, pointId: String) {
        // Removes every record of the point at once, even when several were inserted for it.
        records.removeAll { it.orderId == orderId && it.pointId == pointId }
    }
}
