/*
 * Adds and deletes a courier's vehicle through the profile's settings against the shared
 * BackendServer. Each test opens the add screen with openFromSettings and describes an unlisted
 * model through describeAnotherModel. It then fills in the plate and saves, confirming an "ok"
 * alert, and reads the vehicle the server stored for that phone. The second test turns photo
 * upload on in the vehicle_settings config and resets it to null in finally, so the setting does
 * not carry over to other tests.
 */
package com.zenberel.delivery.ui.profile

import android.app.Activity
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.authorization.registration.RegistrationDevice
import com.zenberel.delivery.ui.profile.ProfileScreens.click
import com.zenberel.delivery.ui.profile.ProfileScreens.clickInAlert
import com.zenberel.delivery.ui.profile.ProfileScreens.clickText
import com.zenberel.delivery.ui.profile.ProfileScreens.openFromSettings
import com.zenberel.delivery.ui.profile.ProfileScreens.openProfile
import com.zenberel.delivery.ui.profile.ProfileScreens.texts
import com.zenberel.delivery.ui.profile.ProfileScreens.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The courier's vehicles, from the profile's settings: adding one of another model, then deleting it. */
@RunWith(AppTestRunner::class)
class VehicleTest {

    private val server = BackendServer.shared

    @Test
    fun aCourierAddsAVehicleOfAnotherModelThenDeletesIt() {
        val phone = "+905550002001"
        val main = openProfile(phone)
        val adding = openFromSettings(main, "profileSettingsAddVehicle")
        describeAnotherModel(adding)

        // A plate is a must; then the vehicle is saved.
        click(adding, R.id.saveButton)
        // Saving without a plate shows the empty-plate error and keeps the screen open.
        waitFor { texts(adding).contains("general_vehicle_plate_is_empty_text") }
        adding.findViewById<EditText>(R.id.registrationPlateInput).setText("34ABC123")
        click(adding, R.id.saveButton)
        clickInAlert("ok")
        waitFor { adding.isFinishing }
        val vehicle = server.courier(phone)!!.vehicles.single()
        // The stored vehicle holds the plate and the three values describeAnotherModel typed.
        // Volume and tonnage are compared as the strings entered.
        assertEquals(listOf("34ABC123", "Fiat Doblo", "3", "750"), listOf(vehicle.registrationPlate, vehicle.name, vehicle.volumeM3, vehicle.tonnageKg))

        // The settings list it; from there it is deleted.
        val editing = openFromSettings(main, "34ABC123")
        waitFor { texts(editing).contains("edit_vehicle_header") }
        click(editing, R.id.deleteButton)
        // Deleting needs confirming in an alert before the screen finishes.
        clickInAlert("edit_vehicle_delete")
        waitFor { editing.isFinishing }
        assertTrue(server.courier(phone)!!.vehicles.isEmpty())
    }

    @Test
    fun theRegistrationCertificateThatTheCameraTookIsSentWithTheVehicle() {
        val phone = "+905550002002"
        server.setConfig("vehicle_settings", mapOf("is_photo_enabled" to true))
        try {
            val adding = openFromSettings(openProfile(phone), "profileSettingsAddVehicle")
            describeAnotherModel(adding)
            adding.findViewById<EditText>(R.id.registrationPlateInput).setText("34XYZ99")

            click(adding, R.id.photoButton)
            // The device is bound to the add screen before the camera source is chosen.
            // takePhotoInCamera then delivers the shot to that screen.
            val device = RegistrationDevice(adding.application as DApplication).apply { activity = adding as FragmentActivity }
            clickInAlert("photoSourceCamera")
            device.takePhotoInCamera()
            click(adding, R.id.saveButton)
            clickInAlert("ok")
            waitFor { adding.isFinishing }
            // isRegistrationFileUploaded is true only when the certificate photo was sent with the
            // saved vehicle.
            assertTrue(server.courier(phone)!!.vehicles.single().isRegistrationFileUploaded)
        } finally {
            server.setConfig("vehicle_settings", null)
        }
    }

    /** Type, then no listed model: the courier describes the vehicle. */
    private fun describeAnotherModel(adding: Activity) {
        // Each wait lets the next list appear before it is tapped: first the vehicle type, then
        // the model list with its other-model entry, which opens the free-form fields.
        waitFor { texts(adding).contains("Car") }
        clickText(adding, "Car")
        waitFor { texts(adding).contains("vehicleModelOther") }
        clickText(adding, "vehicleModelOther")
        adding.findViewById<EditText>(R.id.vehicleNameInput).setText("Fiat Doblo")
        adding.findViewById<EditText>(R.id.maxVolumeInput).setText("3")
        adding.findViewById<EditText>(R.id.maxTonnageInput).setText("750")
        // confirmButton accepts the description. The plate is given afterwards on the same add
        // screen.
        click(adding, R.id.confirmButton)
    }
}
