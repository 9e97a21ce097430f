package courier

import com.google.gson.annotations.SerializedName

/** Body of delete-courier-account: the code sent to the courier to confirm the deletion. */
data class DeleteCourierAccountRequest(
    @SerializedName("code") private val code: String
)
