/*
 * The backend's verdict on the courier's signed-in device: approved or not.
 */
package ru.mibetec.model.courier.local.models

/** Whether the backend accepts the device the courier signed in on. */
enum class DeviceStatus {
    APPROVED,
    NOT_APPROVED,
}
