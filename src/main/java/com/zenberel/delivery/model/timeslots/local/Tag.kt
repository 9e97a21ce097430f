package com.zenberel.delivery.model.timeslots.local

import java.io.Serializable

/** A mark time slots carry (a zone, a kind of work), [color] as #RRGGBB; [note] tells what it means. */
data class Tag(val id: Long, val title: String, val color: String, val note: String?) : Serializable
