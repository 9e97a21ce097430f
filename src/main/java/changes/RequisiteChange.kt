/*
 * Sealed values for a resubmitted requisite: a yes-or-no answer or a file to upload, each keyed by
 * its RequisiteKey.
 */
package changes

import ru.mibetec.model.courier.local.models.RequisiteKey
import java.io.File

/** What the courier gave for a requisite to send again. */
sealed class RequisiteChange(val requisite: RequisiteKey)

class BooleanRequisiteChange(requisite: RequisiteKey, val value: Boolean) : RequisiteChange(requisite)

class FileRequisiteUpload(requisite: RequisiteKey, val file: File) : RequisiteChange(requisite)
