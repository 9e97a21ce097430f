/*
 * The results of FilePickerUtils.pickFile: READ_FAILED when the picked document could not be
 * copied, FILE_TOO_LARGE when its copy exceeds the limit. A cancelled pick calls neither method.
 */
package com.zenberel.utils.file_picker

import java.io.File

/** A screen that opens [FilePickerUtils.pickFile]: it is told of the file picked or of the failure. */
interface FilePickerCallback {
    /** [file] is the app's own copy of the picked document. */
    fun onFileSelected(file: File)

    fun onFilePickerError(error: FilePickerError)
}

/** Why no file came back from the picker. */
enum class FilePickerError { READ_FAILED, FILE_TOO_LARGE }
