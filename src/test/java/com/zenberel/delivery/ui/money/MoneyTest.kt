package com.zenberel.delivery.ui.money

import android.widget.EditText
import backend.BackendServer
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.profile.ProfileScreens.clickText
import com.zenberel.delivery.ui.profile.ProfileScreens.openProfile
import com.zenberel.delivery.ui.profile.ProfileScreens.shows
import com.zenberel.delivery.ui.profile.ProfileScreens.texts
import com.zenberel.delivery.ui.profile.ProfileScreens.waitFor
import com.zenberel.delivery.ui.profile.promo_code.PromoCodeFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The courier's money as the profile tab opens it, against the backend stand-in: the promo code,
 * the wallet (balance, transactions, payouts), the top-up, the statistics and the bonuses.
 */
@RunWith(AppTestRunner::class)
class MoneyTest {

    private val server = BackendServer.shared

    @Test
    fun aCourierAppliesAPromoCodeAndAnUnknownOneIsRefused() {
        val phone = "+905550019001"
        server.addPromoCode("FRIEND10")
        val main = openProfile(phone) { promoCode = "MYCODE" }
        waitFor { "promoLink" in texts(main) }
        clickText(main, "promoLink")
        waitFor { main.shows<PromoCodeFragment>() }
        val promo = fragment<PromoCodeFragment>(main).requireView()
        assertEquals("MYCODE", promo.findViewById<android.widget.TextView>(R.id.promoCodeText).text.toString())

        promo.findViewById<EditText>(R.id.promoCodeInput).setText("NOPE")
        clickText(promo, "Apply")
        waitFor { "promoCodeInvalid" in texts(promo) }

        promo.findViewById<EditText>(R.id.promoCodeInput).setText("FRIEND10")
        clickText(promo, "Apply")
        waitFor { "promoCodeActivated" in texts(promo) }
        assertEquals(setOf("FRIEND10"), server.appliedPromoCodes(phone))
    }
}
