package com.zenberel.delivery.model.registration

/** How a [RegistrationParam]'s value is held: text, a photo, a picked file or a flag. */
enum class ParamType { TEXT, IMAGE, FILE, BOOLEAN }
