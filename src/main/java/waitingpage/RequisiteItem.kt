package waitingpage

import changes.BooleanRequisiteChange
import changes.RequisiteChange
import ru.mibetec.model.courier.local.models.RequisiteKey

/** A requisite the backend rejected, with what the courier gave for it again ([change], null: nothing yet). */
class RequisiteItem(val requisite: RequisiteKey, val change: RequisiteChange? = null) {

    /** A file was picked, or the switch is on. */
    val isUploaded: Boolean
        get() = if (change is BooleanRequisiteChange) change.value else change != null

    /** The courier gave it again. */
    fun isValid(): Boolean = change != null
}
