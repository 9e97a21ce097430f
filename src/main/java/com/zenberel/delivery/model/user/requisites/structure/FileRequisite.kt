/*
 * Describes one uploadable document with its string resources, accepted MIME types and size limit.
 * @JvmOverloads adds a constructor without maxSizeBytes, so Java callers that omit it get the
 * default.
 */
package com.zenberel.delivery.model.user.requisites.structure

import androidx.annotation.StringRes
import ru.mibetec.model.courier.local.models.RequisiteKey
import java.io.Serializable

/**
 * A document requisite of the courier, sent under [key] as a file of one of [supportedMimeTypes]
 * and at most [maxSizeBytes] long; [description] (0: none) is shown under the [title] and [help]
 * in the help dialog. It travels in fragment arguments, hence [Serializable].
 */
class FileRequisite @JvmOverloads constructor(
    override val key: String,
    @StringRes val title: Int,
    @StringRes val description: Int,
    @StringRes val help: Int,
    val supportedMimeTypes: List<String>,
    val maxSizeBytes: Long = DEFAULT_MAX_SIZE_BYTES,
) : RequisiteKey, Serializable {
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes, computed in Long because of the 10L.
     */
    companion object {
        /** 10 MB, the limit a file requisite has unless it names its own. */
        const val DEFAULT_MAX_SIZE_BYTES = 10L * 1024 * 1024
    }
}
