/*
 * Tests content providers against a signed-in backend for one phone number. The content is
 * onboarding screens, announcements and the NPS survey. Each test sets up content on the backend
 * server and builds a provider over backend.network. It then checks what the provider reports
 * before and after it marks something seen, read or answered. The backend is stopped after each
 * test.
 */
package com.zenberel.delivery.model.content

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import backend.SignedInBackend
import com.zenberel.delivery.db.AppDatabase
import com.zenberel.delivery.model.announcement.AnnouncementProviderFactory
import com.zenberel.delivery.model.onboarding.OnboardingProvider
import com.zenberel.delivery.model.onboarding.local.OnboardingDisplayLocation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.mibetec.base.model.database.Database
import ru.mibetec.model.nps_survey.NpsSurveyModule
import time.DateTimeProvider

/** What the start popups and the survey rest on: what counts as seen, read and answered at the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ContentProvidersTest {

    private val phone = "905550002006"
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Signs the phone in against the backend, so the providers' requests carry that courier's
     * session.
     */
    private val backend = SignedInBackend(context, phone, "content-test")

    @After
    fun tearDown() = backend.stop()

    @Test
    fun anOnboardingSeenOnceIsOfferedAgainOnlyWhereSeenOnesAreAskedFor() {
        // The onboarding is registered for the main-screen location only.
        val id = backend.server.addOnboarding(phone, "main_screen", "regular")
        val provider = OnboardingProvider(backend.network)
        val onboarding = provider.getOnboarding(OnboardingDisplayLocation.MainScreen).blockingGet()!!
        assertEquals(id, onboarding.id)
        // An onboarding meant for another location is not returned.
        assertNull(provider.getOnboarding(OnboardingDisplayLocation.BeforeContracts).blockingGet())

        provider.markViewed(onboarding).blockingAwait()
        assertNull(provider.getOnboarding(OnboardingDisplayLocation.MainScreen).blockingGet())
        // Passing true includes onboardings already viewed, so the same id comes back.
        assertEquals(id, provider.getOnboarding(OnboardingDisplayLocation.MainScreen, true).blockingGet()!!.id)
    }

    @Test
    fun readingAnAnnouncementMarksTheOlderOnesReadToo() {
        val older = backend.server.addAnnouncement(phone, "Older", "…")
        val newer = backend.server.addAnnouncement(phone, "Newer", "…")
        // An in-memory Room database that allows queries on the main thread, because the test
        // blocks on the provider's results on its own thread.
        val database = Database(Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build())
        val provider = AnnouncementProviderFactory().createAnnouncementProvider(backend.network, database, DateTimeProvider())
        val unread = provider.loadUnreadAnnouncements().blockingGet()
        // Unread announcements come in the order they were added, older first.
        assertEquals(listOf(older, newer), unread.map { it.id })

        // Only the newest announcement is marked read, yet the next check expects none unread.
        // Marking one read therefore covers the older ones too.
        provider.markAsRead(unread.last()).blockingAwait()
        // The server records the newest announcement as the last one read.
        assertEquals(newer, backend.server.lastReadAnnouncement(phone))
        assertTrue(provider.loadUnreadAnnouncements().blockingGet().isEmpty())
    }

    @Test
    fun theSurveyIsOfferedUntilTheCourierHasAnsweredIt() {
        val provider = NpsSurveyModule().provideNpsSurveyProvider(backend.network)
        assertTrue(provider.isSurveyNeeded().blockingGet())
        // Saves a score of 3 with no other fields, which counts as an answer.
        provider.saveResult(null, 3, null).blockingAwait()
        assertFalse(provider.isSurveyNeeded().blockingGet())
    }
}
