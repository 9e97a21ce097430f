package ru.mibetec.model.location.exceptions

/** The app holds no location permission, so no location was requested. */
class NoLocationPermissionException : Exception("No location permission")
