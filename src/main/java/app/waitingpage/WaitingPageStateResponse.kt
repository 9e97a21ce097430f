/*
 * Gson response wrapping one nullable waiting-page DTO under waiting_page_state, set only by
 * deserialization.
 */
package app.waitingpage

import com.google.gson.annotations.SerializedName

import ru.mibetec.base.model.network.NetworkResponse

class WaitingPageStateResponse : NetworkResponse() {
    @SerializedName("waiting_page_state")
    var waitingPageState: WaitingPageContentDto? = null
        private set
}
