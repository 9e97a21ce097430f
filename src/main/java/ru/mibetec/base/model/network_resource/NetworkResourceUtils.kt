/*
 * Computes the age of data from a resource's last fetch time. A now earlier than updatedAt gives a
 * negative duration.
 */
package ru.mibetec.base.model.network_resource

import org.joda.time.DateTime
import org.joda.time.Duration

object NetworkResourceUtils {

    /** How old the data of [metadata] is at [now]; null when it hasn't been fetched. */
    @JvmStatic
    fun ageOf(metadata: NetworkResource.Metadata, now: DateTime): Duration? =
        metadata.updatedAt?.let { Duration(it, now) }
}
