package com.zenberel.delivery.model.banks.local

import com.google.gson.annotations.SerializedName

/** A bank the courier's account may be at, as the backend lists it (GET banks). */
class Bank(
    @SerializedName("bank_id") val id: Int,
    @SerializedName("name") val name: String,
)
