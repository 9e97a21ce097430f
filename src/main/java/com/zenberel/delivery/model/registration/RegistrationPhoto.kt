package com.zenberel.delivery.model.registration

import android.graphics.Bitmap
import java.io.File

/** A photo taken for the registration form; [file] is where it is saved, null until it is. */
class RegistrationPhoto(val bitmap: Bitmap, val file: File? = null)
