package com.zenberel.delivery.ui.main

import android.content.Context

/**
 * The app links that came while the main screen could not open them (no courier signed in). Each
 * is kept until the courier answers its offer at a later start of the main screen
 * (MainStore.Message.SkippedLinksLoaded).
 */
class SkippedLinks(context: Context) {

    private val preferences = context.getSharedPreferences("skipped_links", Context.MODE_PRIVATE)

    fun all(): List<String> = preferences.getStringSet(KEY_LINKS, null).orEmpty().toList()

    fun add(link: String) = save(all() + link)

    fun remove(link: String) = save(all() - link)

    private fun save(links: List<String>) = preferences.edit().putStringSet(KEY_LINKS, links.toSet()).apply()

    private companion object {
        const val KEY_LINKS = "links"
    }
}
