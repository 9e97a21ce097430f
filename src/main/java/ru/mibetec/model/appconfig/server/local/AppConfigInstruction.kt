package ru.mibetec.model.appconfig.server.local

/** A courier instruction from the config (courier_instructions): its [type] code and HTML text. */
data class AppConfigInstruction(
    val type: String,
    val contentHtml: String,
    val isImportant: Boolean,
)
