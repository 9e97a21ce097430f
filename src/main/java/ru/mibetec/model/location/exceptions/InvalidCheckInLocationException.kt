package ru.mibetec.model.location.exceptions

/** Check-in by GPS is required but no location could be had to check against the target. */
class InvalidCheckInLocationException : Exception("No location to check in with")
