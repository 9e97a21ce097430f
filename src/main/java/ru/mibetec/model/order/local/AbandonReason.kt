package ru.mibetec.model.order.local

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A reason the courier may give for abandoning an order, as the server lists it. */
data class AbandonReason(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val reason: String,
) : Serializable
