/*
 * Adapter item pairing a file requisite with its display text and current status.
 */
package com.zenberel.delivery.ui.profile.gst.form.adapter.requisite

import ru.mibetec.base.ui.adapter.AdapterItem
import com.zenberel.delivery.model.user.requisites.structure.FileRequisite

class FileRequisiteItem(val requisite: FileRequisite, val text: String, val status: FileRequisiteStatus) :
        AdapterItem {
    /**
     * Each state is a stateless singleton, so items in the same state share one instance.
     */
    interface FileRequisiteStatus {
        object Empty : FileRequisiteStatus
        object Loading : FileRequisiteStatus
        object Success : FileRequisiteStatus
        object Error : FileRequisiteStatus
    }
}
