/*
 * Records in SharedPreferences that the courier got the maximum rating: onCourierMaxRated sets a
 * boolean flag under KEY_MAX_RATED.
 */
package com.zenberel.delivery.model.app_review

import android.content.SharedPreferences

/**
 * Decides when to ask the courier for a store review: after the courier got the maximum rating
 * (the COURIER_MAX_RATED push), the next chance to ask is taken.
 */
class AppReviewProvider(private val preferences: SharedPreferences) {

    /**
     * apply() updates the in-memory preferences at once and writes the file in the background, so
     * the call does not block.
     */
    fun onCourierMaxRated() {
        preferences.edit().putBoolean(KEY_MAX_RATED, true).apply()
    }

    private companion object {
        const val KEY_MAX_RATED = "app_review_courier_max_rated"
    }
}
