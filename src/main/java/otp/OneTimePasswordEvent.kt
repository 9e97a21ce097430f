package otp

import codeinput.CodeInput

/** A one-time password [code] that reached the device (by SMS) for the phone being verified. */
data class OneTimePasswordEvent(val code: CodeInput.Code)
