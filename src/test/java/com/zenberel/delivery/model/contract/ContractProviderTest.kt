/*
 * Drives ContractProvider against the test backend for one signed-in courier. A contract goes from
 * loaded to not loaded, and the result the backend attaches when it finishes the contract is
 * handed out once. Events are observed from before the first refresh. Each refresh pulls the
 * server state into the provider's stream and state.
 */
package com.zenberel.delivery.model.contract

import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import backend.SignedInBackend
import com.zenberel.delivery.model.contract.model.entity.ExecutionStatus
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.mibetec.model.shared.contracts.ContractStatus

@RunWith(RobolectricTestRunner::class)
class ContractProviderTest {

    private val phone = "905550000002"
    private lateinit var backend: SignedInBackend
    private lateinit var server: BackendServer
    private lateinit var provider: ContractProvider

    @Before
    fun setUp() {
        backend = SignedInBackend(ApplicationProvider.getApplicationContext(), phone, "contract-test")
        server = backend.server
        // The trampoline scheduler runs the provider's work on the calling thread, so results are
        // in place as soon as blockingAwait returns.
        provider = ContractProvider(backend.network.createApi(ContractApi::class, "ContractApi"), Schedulers.trampoline())
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun refreshEmitsTheCouriersContractThenNoneAfterTheDispatcherFinishesIt() {
        // Subscribing before the refresh records every event the refresh emits.
        val events = provider.observeContract().test()
        // A started contract with two addresses, each paired with a coordinate pair.
        val id = server.addContract(
            phone, "2024-05-01T09:00:00+03:00", "2024-05-01T18:00:00+03:00", payout = "1500",
            addresses = listOf("Bagdat Cd. 1" to (40.96 to 29.07), "Bagdat Cd. 90" to (40.97 to 29.09)),
        )

        provider.refreshContract().blockingAwait()

        val loaded = events.values().last() as ContractEvent.ContractLoaded
        assertEquals(id, loaded.contract.id)
        assertEquals(ContractStatus.STARTED, loaded.contract.status)
        assertEquals("1500", loaded.contract.payout.toPlainString())
        // The first route point is the active one and the second is still planned.
        assertEquals(listOf(ExecutionStatus.ACTIVE, ExecutionStatus.PLANNED), loaded.contract.routePoints.map { it.executionStatus })
        assertTrue(provider.hasActiveContract())

        // The server ends the contract and attaches the message that should come back as the
        // pending result.
        server.finishContract(phone, "Route completed")
        provider.refreshContract().blockingAwait()

        // After the contract is finished, a refresh emits ContractNotLoaded and no active contract
        // remains.
        assertEquals(ContractEvent.ContractNotLoaded, events.values().last())
        assertFalse(provider.hasActiveContract())
        val pending = provider.observePendingResult().blockingFirst().value!!
        assertEquals("Route completed", pending.content)
        // Consuming the result must stop a later refresh from offering it again, which the check
        // after the next refresh shows.
        provider.consumePendingResult(pending)
        provider.refreshContract().blockingAwait()
        assertEquals(null, provider.observePendingResult().blockingFirst().value)
    }
}
