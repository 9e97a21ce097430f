/*
 * Immutable view state for the hyperlocal hire screen; every field has a default, so a no-argument
 * instance is the empty, not-loading state.
 */
package ru.mibetec.model.hyperlocal

import android.graphics.Bitmap

data class HireHyperLocalViewState(
    val title: String = "",
    val subtitle: String = "",
    val moreDetails: List<String> = emptyList(),
    val incomeRange: String = "",
    val ctaText: String = "",
    val headerImage: Bitmap? = null,
    val isFetchingData: Boolean = false
) {
    data class HireHyperLocalInfoViewState(val info: String)
}
