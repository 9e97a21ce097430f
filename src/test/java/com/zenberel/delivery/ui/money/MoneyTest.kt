/*
 * Tests the money parts of the profile tab against BackendServer: promo codes, the wallet and
 * top-up, payouts, GST agreement and form, statistics and bonuses. Each test opens the profile for
 * its own phone through ProfileScreens, optionally setting the courier up first. It then clicks
 * visible texts, polls with waitFor until the screen or server shows the result, and checks the
 * server's records. Because the server is shared, a test that sets a config value it must not
 * leave behind restores it in a finally block.
 */
package com.zenberel.delivery.ui.money

import android.content.Intent
import android.widget.EditText
import backend.BackendServer
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.profile.ProfileScreens.clickText
import com.zenberel.delivery.ui.profile.ProfileScreens.clickComposeText
import ru.mibetec.ui.courier.statistics.CourierStatisticsFragment
import com.zenberel.delivery.ui.profile.ProfileScreens.openProfile
import com.zenberel.delivery.ui.profile.ProfileScreens.shows
import com.zenberel.delivery.ui.profile.ProfileScreens.texts
import com.zenberel.delivery.ui.profile.ProfileScreens.waitFor
import com.zenberel.delivery.ui.profile.promo_code.PromoCodeFragment
import com.zenberel.delivery.ui.profile.ProfileScreens.all
import com.zenberel.delivery.ui.profile.ProfileScreens.alertTexts
import com.zenberel.delivery.ui.profile.ProfileScreens.openStarted
import com.zenberel.delivery.ui.top_up.TopUpBalanceActivity
import com.zenberel.delivery.ui.profile.gst.agreement.GoodsAndServicesTaxAgreementActivity
import org.robolectric.Robolectric
import com.zenberel.delivery.ui.profile.gst.form.GoodsAndServicesTaxFormActivity
import com.zenberel.delivery.ui.web_view.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.junit.Test
import org.joda.time.DateTime
import org.robolectric.Shadows.shadowOf
import org.junit.runner.RunWith

/**
 * The courier's money as the profile tab opens it, against the backend stand-in: the promo code,
 * the wallet (balance, transactions, payouts), the top-up, the statistics and the bonuses.
 */
@RunWith(AppTestRunner::class)
class MoneyTest {

    /**
     * Shared across all tests; each test uses its own phone so its records do not mix with others.
     */
    private val server = BackendServer.shared

    @Test
    fun aCourierAppliesAPromoCodeAndAnUnknownOneIsRefused() {
        val phone = "+905550019001"
        // Registers FRIEND10 as a code the server accepts; any other code is unknown.
        server.addPromoCode("FRIEND10")
        // The block sets up the courier, here with MYCODE as the courier's own promo code.
        val main = openProfile(phone) { promoCode = "MYCODE" }
        waitFor { "promoLink" in texts(main) }
        clickText(main, "promoLink")
        waitFor { main.shows<PromoCodeFragment>() }
        // Finds the resumed promo fragment at any nesting depth under the activity's fragment
        // managers.
        val promo = fragment<PromoCodeFragment>(main).requireView()
        assertEquals("MYCODE", promo.findViewById<android.widget.TextView>(R.id.promoCodeText).text.toString())

        // NOPE was never registered, so applying it shows the invalid message.
        promo.findViewById<EditText>(R.id.promoCodeInput).setText("NOPE")
        clickText(promo, "Apply")
        waitFor { "promoCodeInvalid" in texts(promo) }

        promo.findViewById<EditText>(R.id.promoCodeInput).setText("FRIEND10")
        clickText(promo, "Apply")
        waitFor { "promoCodeActivated" in texts(promo) }
        // Only the accepted code is recorded; the refused NOPE is not in the set.
        assertEquals(setOf("FRIEND10"), server.appliedPromoCodes(phone))
    }

    @Test
    fun theWalletShowsTheBalanceAndTransactionsTheServerComputedAndATopUpMovesTheBalance() {
        val phone = "+905550019002"
        // With one top-up method configured, the wallet tops up through the app's own screen.
        server.setConfig("balance_top_up_methods", listOf(mapOf("type" to "card")))
        val main = openProfile(phone) { balance = "100".toBigDecimal() }
        // The transaction is added after the profile opens, and the wallet shows the server's
        // balance: 100 + 40 = 140.
        server.addBalanceTransaction(phone, "40", "Order earning")
        waitFor { "walletLink" in texts(main) }
        clickText(main, "walletLink")
        waitFor { texts(main).any { it.startsWith("140") } && texts(main).any { it.startsWith("Order earning 40") } }

        clickText(main, "Top up")
        val topUp = openStarted(main) as TopUpBalanceActivity
        val amount = topUp.findViewById<EditText>(R.id.topUpManualAmountField)
        // Zero is refused with an alert, and the alert is dismissed so the next attempt starts
        // clean.
        amount.setText("0")
        clickText(topUp, "Top up")
        waitFor { "Enter an amount above zero" in alertTexts() }
        ShadowDialog.getLatestDialog().dismiss()

        // The screen closes on success, and the server's balance goes from 140 to 200.
        amount.setText("60")
        clickText(topUp, "Top up")
        waitFor { topUp.isFinishing }
        assertEquals("200", server.courier(phone)!!.balance.toPlainString())
    }

    @Test
    fun aCourierRequestsAPayoutUpToTheBalanceAndSeesItAmongThePayouts() {
        val phone = "+905550019003"
        val main = openProfile(phone) { balance = "100".toBigDecimal() }
        waitFor { "walletLink" in texts(main) }
        clickText(main, "walletLink")
        waitFor { "Withdraw" in texts(main) }
        clickText(main, "Withdraw")

        waitFor { "Request payout" in texts(main) }
        // The payout amount field is the only EditText currently shown.
        val amount = main.window.decorView.all<EditText>().single { it.isShown }
        // 150 is more than the balance of 100, so it is refused.
        amount.setText("150")
        clickText(main, "Request payout")
        waitFor { "Enter an amount above zero, up to your balance" in texts(main) }

        // 30 is accepted; the server's balance drops from 100 to 70, and the payout is listed with
        // status "created".
        amount.setText("30")
        clickText(main, "Request payout")
        waitFor { texts(main).any { it.startsWith("30") && it.endsWith("payoutStatusCreated") } }
        assertEquals("70", server.courier(phone)!!.balance.toPlainString())
        assertTrue(server.courier(phone)!!.payouts.any { it.amount.toPlainString() == "30" && it.status == "created" })
    }

    @Test
    fun anIndianCourierAcceptsTheGstAgreementAndTheScreenCloses() {
        val phone = "+905550019004"
        val main = openProfile(phone)
        // The agreement screen is built directly from its own intent rather than reached through
        // the profile.
        val agreement = Robolectric.buildActivity(GoodsAndServicesTaxAgreementActivity::class.java,
            GoodsAndServicesTaxAgreementActivity.createIntent(main)).setup().get()
        waitFor { "gst_agreement_text" in texts(agreement) }

        agreement.findViewById<android.view.View>(R.id.acceptButton).performClick()
        // Accepting records "accepted" on the server, and the screen then closes.
        waitFor { server.courier(phone)!!.gstComplianceStatus == "accepted" }
        waitFor { agreement.isFinishing }
    }

    @Test
    fun theStatisticsShowTheEarningsTheServerCountedForThePeriod() {
        val phone = "+905550019005"
        val main = openProfile(phone)
        // Earnings total 40 + (-5) = 35 for the default period.
        server.addBalanceTransaction(phone, "40", "Order earning")
        server.addBalanceTransaction(phone, "-5", "Late fee")
        waitFor { "statisticsLink" in texts(main) }
        clickText(main, "statisticsLink")
        waitFor { main.shows<CourierStatisticsFragment>() }

        waitFor { texts(main).containsAll(listOf("Earnings", "Order earning", "Late fee")) && texts(main).any { it.startsWith("35") } }
        // Yesterday's column of the graph: a day without earnings.
        clickComposeText(main.window.decorView, org.joda.time.LocalDate.now(org.joda.time.DateTimeZone.UTC).minusDays(1).dayOfMonth.toString())
        // On a day with no earnings, the list loses its entries and the total reads 0.
        waitFor { "Order earning" !in texts(main) && texts(main).any { it.startsWith("0") } }
        // The month period includes today, so both transactions are shown again.
        clickComposeText(main.window.decorView, "s_period_month")
        waitFor { texts(main).containsAll(listOf("Order earning", "Late fee")) }
    }

    @Test
    fun withoutTopUpMethodsTheWalletTopsUpOnTheConfigsPageInTheWebView() {
        val phone = "+905550019006"
        // No top-up methods, plus a configured URL, sends the top-up to a web view.
        server.setConfig("balance_top_up_methods", emptyList<Any>())
        server.setConfig("balance_top_up_url", "https://top-up.test/pay")
        try {
            val main = openProfile(phone)
            waitFor { "walletLink" in texts(main) }
            clickText(main, "walletLink")
            waitFor { "Top up" in texts(main) }
            clickText(main, "Top up")
            val started = org.robolectric.Shadows.shadowOf(main).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, started.component!!.className)
            // The web view receives the configured URL as its URL_PARAM extra.
            assertEquals("https://top-up.test/pay", started.getStringExtra("URL_PARAM"))
        } finally {
            // The URL is cleared even if an assertion fails, because the server is shared with
            // later tests.
            server.setConfig("balance_top_up_url", null)
        }
    }

    @Test
    fun anIndianCourierFillsTheGstFormAndAWrongGstinIsRefused() {
        val phone = "+905550019007"
        val main = openProfile(phone)
        val form = Robolectric.buildActivity(GoodsAndServicesTaxFormActivity::class.java,
            GoodsAndServicesTaxFormActivity.createIntent(main)).setup().get()
        waitFor { texts(form).any { it.startsWith("Turnover above the GST threshold") } }
        // The first EditText is the GSTIN, the last CompoundButton marks the threshold as
        // exceeded, and the last EditText is the turnover.
        val gstin = form.window.decorView.all<EditText>().first()
        // A seven-character GSTIN is refused with the 15-character message.
        gstin.setText("27ABCDE")
        form.window.decorView.all<android.widget.CompoundButton>().last().isChecked = true
        form.window.decorView.all<EditText>().last().setText("2500000")
        clickText(form, "Save")
        waitFor { "Check the GSTIN: 15 characters, as on your GST certificate" in alertTexts() }
        ShadowDialog.getLatestDialog().dismiss()

        // The saved GSTIN is expected to be 27ABCDE1234F1Z5. That is one character longer than the
        // 14 typed, with Z before the final 5.
        gstin.setText("27ABCDE1234F15")
        clickText(form, "Save")
        waitFor { form.isFinishing }
        val report = server.gstReport(phone)!!
        assertEquals("27ABCDE1234F1Z5", report.gstinNumber)
        // The last threshold entry must read exceeded, with a turnover of 2500000.
        assertEquals(true to "2500000", report.thresholds.values.last().let { (exceeded, turnover) -> exceeded to turnover?.toPlainString() })
    }

    @Test
    fun aCourierWithBonusesOpensThemFromTheProfileOpensOnesLinkAndSharesAnothersMessage() {
        // Nobody applied the courier's code: the item counts the courier's current bonuses.
        val phone = "+905550019010"
        // One bonus ends in seven days and has a link; the other ended yesterday and has a share
        // message. Only the first is current, so the item reads 1.
        val main = openProfile(phone) {
            server.addBonus(phone, "Ten orders this week", "500", DateTime.now().plusDays(7).toString(), "https://example.org/bonus", null)
            server.addBonus(phone, "Bring a friend", "300", DateTime.now().minusDays(1).toString(), null, "Join with my code REF27")
        }
        waitFor { "bonusTitle 1" in texts(main) }
        clickText(main, "bonusTitle 1")
        // The ended bonus is labelled Finished.
        waitFor { texts(main).containsAll(listOf("Ten orders this week", "Finished", "Bring a friend")) }

        // Drains the intents started so far, so the next one read is the one the More click
        // starts.
        while (shadowOf(main).nextStartedActivity != null) Unit
        clickText(main, "More")
        val link = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        // More opens the bonus's link in a view intent.
        assertEquals("https://example.org/bonus", link.dataString)

        clickText(main, "Share")
        val share = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // Share wraps a send intent in a chooser, with the bonus's message as its text.
        assertEquals("Join with my code REF27", share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }
}
