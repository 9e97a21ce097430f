/*
 * Holds pending check-ins in three in-memory lists, one per kind, behind synchronized methods. An
 * insert replaces any earlier check-in with the same order and point, so each list holds at most
 * one per pair. A code, a photo and a signature for the same point can still coexist.
 */
package ru.mibetec.model.checkin.local

/**
 * The check-ins waiting for the server, one per order point and kind (AppDatabase.checkInDao).
 * Kept in memory for the database's lifetime.
 */
class CheckInDao {
    private val clientCodes = mutableListOf<CheckIn.ClientCode>()
    private val photos = mutableListOf<CheckIn.Photo>()
    private val signatures = mutableListOf<CheckIn.Signature>()

    /**
     * Returns a copy, so a caller can iterate while other threads insert or delete.
     */
    @Synchronized fun getClientCodeCheckIns(): List<CheckIn.ClientCode> = clientCodes.toList()

    @Synchronized fun getPhotoCheckIns(): List<CheckIn.Photo> = photos.toList()

    @Synchronized fun getSignatureCheckIns(): List<CheckIn.Signature> = signatures.toList()

    /**
     * Storing a pair that is already present drops the old check-in and appends the new one at the
     * end of the list.
     */
    @Synchronized fun insertClientCodeCheckIn(checkIn: CheckIn.ClientCode) = clientCodes.replace(checkIn)

    @Synchronized fun insertCheckInWithPhoto(checkIn: CheckIn.Photo) = photos.replace(checkIn)

    @Synchronized fun insertCheckInWithSignature(checkIn: CheckIn.Signature) = signatures.replace(checkIn)

    /**
     * first throws NoSuchElementException when nothing matches, so a lookup for an absent pair
     * fails instead of returning null.
     */
    @Synchronized fun findClientCodeCheckIn(orderId: String, pointId: String) = clientCodes.first { it.matches(orderId, pointId) }

    @Synchronized fun findCheckInWithPhoto(orderId: String, pointId: String) = photos.first { it.matches(orderId, pointId) }

    @Synchronized fun findCheckInWithSignature(orderId: String, pointId: String) = signatures.first { it.matches(orderId, pointId) }

    /**
     * Returns true when something was removed; deleting an absent pair leaves the list unchanged
     * and returns false.
     */
    @Synchronized fun deleteClientCodeCheckIn(orderId: String, pointId: String) = clientCodes.removeAll { it.matches(orderId, pointId) }

    @Synchronized fun deletePhotoCheckIn(orderId: String, pointId: String) = photos.removeAll { it.matches(orderId, pointId) }

    @Synchronized fun deleteSignatureCheckIn(orderId: String, pointId: String) = signatures.removeAll { it.matches(orderId, pointId) }

    private fun CheckIn.matches(orderId: String, pointId: String) = this.orderId == orderId && this.pointId == pointId

    private fun <T : CheckIn> MutableList<T>.replace(checkIn: T) {
        removeAll { it.matches(checkIn.orderId, checkIn.pointId) }
        add(checkIn)
    }
}
