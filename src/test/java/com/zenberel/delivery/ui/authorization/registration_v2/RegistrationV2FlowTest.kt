/*
 * Drives the V2 registration form end to end under Robolectric. openFlow sets the backend's
 * courier config and experiment groups, signs in with a new phone, and returns the
 * RegistrationV2FlowFragment once its first step is shown. Each test then fills the steps through
 * tagged, type and next, and advances between them. These helpers read the current step from the
 * flow's child container on every call, so each call acts on whatever step is on screen at that
 * moment. The @After method undoes the country and config the tests change.
 */
package com.zenberel.delivery.ui.authorization.registration_v2

import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.authorization.SignInSteps
import com.zenberel.delivery.ui.authorization.SignInSteps.shown
import com.zenberel.delivery.ui.authorization.registration.RegistrationDevice
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.RegistrationV2CompositeStepFragment
import com.zenberel.delivery.ui.authorization.registration_v2.steps.region.RegistrationV2RegionStepFragment
import com.zenberel.delivery.ui.authorization.verify.RetryVerifyPhoneFlowFragment
import com.zenberel.delivery.ui.authorization.verify.VerifyFragment
import com.zenberel.delivery.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.model.country.CountryProvider

/** The step-by-step registration form (V2), which the backend chooses for a new courier of Turkey. */
@RunWith(AppTestRunner::class)
class RegistrationV2FlowTest {

    /**
     * The application context is read once per test instance, and device wraps it to drive the
     * sign-in and form screens.
     */
    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    private val device = RegistrationDevice(app)

    /**
     * Runs after each test, so a test that selects Brazil or adds experiment groups leaves the
     * next one with no selected country, personalised features off and an empty group map.
     */
    @After
    fun backToThePagedFormOfTurkey() {
        CountryProvider(app).setSelectedCountry(null)
        BackendServer.shared.setCourierConfig("is_personalized_features_enabled", false)
        BackendServer.shared.setCourierConfig("ab_test_groups", emptyMap<String, String>())
    }

    @Test
    fun aNewCourierGoesThroughTheStepsInTheirOrderAndConfirmsThePhoneAgainToSendThem() {
        // Dial code "90" and national number "5551113344" make the full number "905551113344",
        // which is the one looked up at the backend below.
        val flow = openFlow("90", "5551113344")
        // The first step must be the region choice; the cast fails the test at once if any other
        // step opens first.
        val region = step(flow) as RegistrationV2RegionStepFragment
        // The region is picked by its visible row text, then confirmed with the step's own
        // actionButton rather than through next().
        device.clickText(region.requireView().findViewById<RecyclerView>(R.id.chooseRegionRecyclerView), "Ankara")
        device.click(region.requireView().findViewById(R.id.actionButton))

        // Fields are found by tag, which is the form parameter's name, so the answer checked at
        // the end under "name" is the value typed into the field tagged "name".
        type(flow, "name", "Mehmet")
        type(flow, "surname", "Kaya")
        type(flow, "email", "mehmet@example.com")
        next(flow)
        // Photo and file fields are filled through device on the tagged view. Each next() that
        // follows waits until a different step replaces the current one.
        device.takePhoto(tagged(flow, "face_photo"))
        next(flow)
        type(flow, "id_card_number", "12345678901")
        type(flow, "iban", "TR330006100519786457841326")
        next(flow)
        device.pickFile(tagged(flow, "tax_document_pdf"), "tax.pdf")
        next(flow)
        device.pickFile(tagged(flow, "address_document_pdf"), "address.pdf")
        next(flow)
        device.pickFile(tagged(flow, "tax_plate_record_pdf"), "plate.pdf")
        next(flow)
        device.clickText(tagged(flow, "vehicle_type_id"), "Car")
        next(flow)
        device.takePhoto(tagged(flow, "driving_license_front_photo"))
        // The check is made before next(), so it names the driving licence step that is still on
        // screen.
        assertTrue(step(flow) is RegistrationV2CompositeStepFragment)

        // The last step (the promo code's is hidden without the referral programme) sent: the phone
        // is confirmed again with a new code, and only then the form goes.
        next(flow)
        // The fragment's class name is the assert message, so a failure shows which step opened
        // instead.
        assertTrue(step(flow).javaClass.name, step(flow) is RetryVerifyPhoneFlowFragment)
        val phone = "905551113344"
        // Nothing reaches the backend until the new code has been entered.
        assertNull(BackendServer.shared.registrationAnswers(phone))
        device.waitFor { device.activity.shown(VerifyFragment::class.java) != null }
        // The code is read from the last SMS the backend recorded for this full number; !! fails
        // the test if none was sent.
        SignInSteps.enterCode(device.activity, BackendServer.shared.lastSmsCode(phone)!!)
        device.waitFor { BackendServer.shared.registrationAnswers(phone) != null }
        assertEquals("Mehmet", BackendServer.shared.registrationAnswers(phone)!!["name"])
        // The flow ends by starting MainActivity. peek leaves that intent queued rather than
        // consuming it.
        device.waitFor { shadowOf(device.activity).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
    }

    @Test
    fun aCourierOfBrazilGivesTheBankTheAccountAndItsTypeInTheBankStep() {
        // Brazil is selected before the flow opens; the @After method clears the selection again.
        CountryProvider(app).setSelectedCountry(Country.BR)
        // These two groups are merged into the base map in openFlow, with later pairs replacing
        // equal keys.
        val flow = openFlow("55", "11987654321", "registration_brazil_bank_details" to "MANUAL", "courier_registration_package_brazil" to "REDUCED")
        val region = step(flow) as RegistrationV2RegionStepFragment
        device.clickText(region.requireView().findViewById<RecyclerView>(R.id.chooseRegionRecyclerView), "Istanbul")
        device.click(region.requireView().findViewById(R.id.actionButton))
        type(flow, "name", "Joao")
        type(flow, "surname", "Silva")
        type(flow, "email", "joao@example.com")
        next(flow)
        device.takePhoto(tagged(flow, "face_photo"))
        next(flow)
        device.takePhoto(tagged(flow, "id_card_front_photo"))
        device.takePhoto(tagged(flow, "id_card_back_photo"))
        next(flow)
        device.clickText(tagged(flow, "vehicle_type_id"), "Car")
        type(flow, "cnh_number", "12345678901")
        next(flow)
        device.takePhoto(tagged(flow, "driving_license_photo"))
        next(flow)

        // The bank step: the bank from the stand-in's list, the branch, the account in two parts, its type.
        val banks = ((tagged(flow, "bank_id") as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0) as Spinner
        // The bank list fills after the view appears, so the test waits for all three entries
        // before selecting the third one (index 2).
        device.waitFor { banks.adapter?.count == 3 }
        banks.setSelection(2)
        type(flow, "bank_branch_number", "1234")
        type(flow, "bank_account_number_p1", "12345")
        // The account number is split across two fields, here five digits and then one.
        type(flow, "bank_account_number_p2", "6")
        // The account type is picked by the app's own string resource for the checking type, so
        // the test follows whatever text that resource holds.
        device.clickText(tagged(flow, "bank_account_type"), app.getString(R.string.bank_account_type_checking))
        next(flow)

        // The bank step took them all: the last step, Brazil's documents, follows.
        (tagged(flow, "cpf_number") as EditText).setText("12345678909")
        // The field formats as it is set: the 11 digits 12345678909 read back as 123.456.789-09,
        // with a dot after each group of three and a dash before the last two.
        assertEquals("123.456.789-09", (tagged(flow, "cpf_number") as EditText).text.toString())
    }

    /**
     * The step-by-step flow the sign-in flow opens for the new courier of [national] (dialled
     * [dialCode]), in the backend's experiment [groups], once the code screen has confirmed the phone.
     */
    private fun openFlow(dialCode: String, national: String, vararg groups: Pair<String, String>): RegistrationV2FlowFragment {
        // Config is set before sign-in opens, since the flow appears as a result of signing in;
        // the @After method turns both values back.
        BackendServer.shared.setCourierConfig("is_personalized_features_enabled", true)
        // Adding the vararg array to the map inserts each pair in order, so a passed group whose
        // key already exists replaces the base value.
        BackendServer.shared.setCourierConfig("ab_test_groups", mapOf("experiment_group" to "B", "registration_flow_turkey" to "NEW_UI_OLD_REQUISITES") + groups)
        val signIn = device.openSignIn()
        device.confirmNewPhone(national, dialCode)
        // Two waits are needed: first for the sign-in fragment to swap in the flow, then for the
        // flow to show a step, so step() never meets an empty container right after this returns.
        device.waitFor { signIn.childFragmentManager.findFragmentById(signIn.containerId) is RegistrationV2FlowFragment }
        val flow = signIn.childFragmentManager.findFragmentById(signIn.containerId) as RegistrationV2FlowFragment
        device.waitFor { flow.childFragmentManager.findFragmentById(flow.containerId) != null }
        return flow
    }

    /**
     * Reads the current step afresh on every call; !! throws if the container is empty.
     */
    private fun step(flow: RegistrationV2FlowFragment): Fragment = flow.childFragmentManager.findFragmentById(flow.containerId)!!

    /** The view tagged [tag] in the step shown, once the step has laid it out. */
    private fun tagged(flow: RegistrationV2FlowFragment, tag: String): View {
        // Right after a step switch the new view may not hold the tag yet, so the lookup is
        // retried until it is found.
        device.waitFor { step(flow).view?.findViewWithTag<View>(tag) != null }
        return step(flow).requireView().findViewWithTag(tag)
    }

    private fun type(flow: RegistrationV2FlowFragment, param: String, text: String) {
        (tagged(flow, param) as EditText).setText(text)
        device.idle()
    }

    private fun next(flow: RegistrationV2FlowFragment) {
        // The step is remembered by identity, and the wait ends only when another fragment
        // instance fills the container. A step that refuses to advance therefore keeps this
        // waiting.
        val before = step(flow)
        device.click(before.requireView().findViewById<View>(R.id.continueButton))
        device.waitFor { step(flow) !== before }
    }
}
