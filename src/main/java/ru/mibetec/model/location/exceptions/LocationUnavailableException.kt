package ru.mibetec.model.location.exceptions

/** No location good enough came before the request timed out or failed ([cause]). */
class LocationUnavailableException(cause: Throwable) : Exception("Location unavailable", cause)
