package ru.mibetec.model.telspielnumbermasking.remote

import com.google.gson.annotations.SerializedName

/** Tel Spiel's answer to a masking job action: the job and, on create, the masked number. */
data class MaskingResponse(
    @SerializedName("job_id") val jobId: String? = null,
    @SerializedName("number") val number: String? = null
)
