/*
 * The JSON body for both promo code calls.
 */
package promocode

import com.google.gson.annotations.SerializedName

/**
 * It carries a single field, named promo_code.
 */
class PromoCodeRequest(@SerializedName("promo_code") val promoCode: String)
