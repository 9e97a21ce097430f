/*
 * Turns camera requests into screens: capturing a photo of a given type to an output path,
 * previewing an existing image file of that type, or the credentials camera.
 */
package com.zenberel.delivery.navigation

import ru.mibetec.ui.camera.CameraScreenFactory
import ru.mibetec.ui.camera.PhotoTypeContract
import ru.mibetec.ui.camera.camera.CameraScreen
import ru.mibetec.ui.camera.credentials.CameraCredentialsScreen
import ru.mibetec.ui.camera.result_preview.CameraResultPreviewScreen
import java.io.File

class CameraNavigation : CameraScreenFactory {
    override fun createPhotoFromFile(imageFile: File, photoType: PhotoTypeContract): CameraResultPreviewScreen =
        CameraResultPreviewScreen(imageFile, photoType)

    override fun createPhotoOfType(
        outputFilePath: String,
        photoType: PhotoTypeContract
    ): CameraScreen = CameraScreen(outputFilePath, photoType)

    /**
     * fileName may be null and is passed on unchanged.
     */
    override fun createPhoto(fileName: String?): CameraCredentialsScreen = CameraCredentialsScreen(fileName)
}
