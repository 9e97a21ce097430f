/*
 * Splits a link's path into segments and keeps only those after the marker segment, if there is
 * one.
 */
package com.zenberel.delivery.ui.main

import android.net.Uri

/**
 * The path segments of an app link after its "courier-app-links" marker, e.g.
 * "https://host/courier-app-links/profile/wallet/top-up" gives [profile, wallet, top-up]. A link
 * without the marker gives its whole path.
 */
internal fun appLinkSegments(link: String?): List<String> {
    if (link.isNullOrBlank()) return emptyList()
    // Empty segments are dropped before the marker is searched for. A link that ends in the marker
    // gives an empty list.
    val segments = Uri.parse(link).pathSegments.orEmpty().filter { it.isNotEmpty() }
    val marker = segments.indexOf("courier-app-links")
    return if (marker >= 0) segments.drop(marker + 1) else segments
}
