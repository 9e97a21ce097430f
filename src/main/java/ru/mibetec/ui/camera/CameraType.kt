package ru.mibetec.ui.camera

/** Which camera takes a requisite's photo: the rear one or the front (selfie) one. */
enum class CameraType { BACK, SELFIE }
