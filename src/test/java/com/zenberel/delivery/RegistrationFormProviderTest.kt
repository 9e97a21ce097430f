/*
 * Tests RegistrationFormProvider against the running DApplication's providers. A form saved by one
 * instance, for the version that instance reports, must load back in fresh instances until
 * resetForm clears it. A form the provider cannot build must end its load with an error instead of
 * never completing. Because every check reads through a new provider, whatever persists must live
 * outside the provider object.
 */
package com.zenberel.delivery

import abtesting.AbTestingProvider
import backend.BackendServer
import com.zenberel.delivery.model.registration.form.RegistrationFormProvider
import com.zenberel.delivery.model.registration.form.items.fields.TextRequisiteField
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.model.network_resource.NetworkResource
import java.util.concurrent.TimeUnit
import app.registration.requisites.CommonRequisites

/**
 * The courier's registration form survives the provider: what is saved of the form of the
 * courier's version comes back in a new provider, and a reset forgets it.
 */
@RunWith(AppTestRunner::class)
class RegistrationFormProviderTest {
    private val app = RuntimeEnvironment.getApplication() as DApplication

    /**
     * Each call builds an independent provider from the application's providers and the currently
     * selected country.
     */
    private fun newProvider() = RegistrationFormProvider(
        app.appConfigProvider, app.regionProvider, AbTestingProvider(app.deviceIdProvider), app,
        app.countryProvider.selectedCountry(),
    )

    /**
     * All steps' items are searched for the text field whose requisite is the common name
     * requisite. first throws NoSuchElementException if the form has none.
     */
    private fun RegistrationForm.firstName() = steps.flatMap { it.items }
        .filterIsInstance<TextRequisiteField>().first { it.requisite == CommonRequisites.INSTANCE.name }

    @Test
    fun aSavedFormIsRestoredByANewProviderAndForgottenAfterReset() {
        val provider = newProvider()
        // The one version read here is used for the save, both loads and the reset, so all refer
        // to the same stored form.
        val version = provider.getVersion()
        val form = provider.loadRegistrationForm(version).blockingGet()
        form.phone = "+79001234567"
        form.firstName().updateValue("Ana")
        // The current step is moved to the last step so its restoration can be checked by index.
        form.currentStep = form.steps.last()
        // blockingAwait makes the save complete before another provider reads.
        provider.saveRegistrationForm(form).blockingAwait()

        val restored = newProvider().loadRegistrationForm(version).blockingGet()
        assertEquals("+79001234567", restored.phone)
        assertEquals("Ana", restored.firstName().text)
        assertEquals(form.steps.last().index, restored.currentStep.index)

        // The reset goes through the first provider and is checked through a new one, so it must
        // clear the stored form, not only the instance.
        provider.resetForm(version).blockingAwait()
        val blank = newProvider().loadRegistrationForm(version).blockingGet()
        assertNull(blank.phone)
        assertNull(blank.firstName().text)
    }

    @Test
    fun aFormThatCannotBeBuiltFailsItsLoadInsteadOfLeavingItWaiting() {
        // The backend puts the courier in Turkey's CONTROL group, which has no step-by-step form.
        BackendServer.shared.setCourierConfig("ab_test_groups", mapOf("registration_flow_turkey" to "CONTROL"))
        try {
            // The user config is reloaded from the network so the group just set on the server is
            // in effect before the provider is built.
            app.appConfigProvider.getUserConfig().load(NetworkResource.Source.PREFER_NETWORK).blockingGet()
            // Unlike newProvider, this one gets an AbTestingProvider that also has the app config,
            // and a fixed country.
            val provider = RegistrationFormProvider(app.appConfigProvider, app.regionProvider,
                AbTestingProvider(app.deviceIdProvider, app.appConfigProvider), app, Country.TR)

            // awaitDone bounds the wait to 5 s. assertError then also fails when the load never
            // completed.
            provider.loadRegistrationForm(RegistrationForm.Version.V2).test()
                .awaitDone(5, TimeUnit.SECONDS).assertError(IllegalArgumentException::class.java)
        } finally {
            // The empty group map is restored even on failure, so later tests on the shared server
            // see no group.
            BackendServer.shared.setCourierConfig("ab_test_groups", emptyMap<String, String>())
        }
    }
}
