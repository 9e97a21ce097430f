package ru.mibetec.base.model.network

/** How the backend takes a flag in a string field: "1" for true, "0" for false. */
fun Boolean.toApiValue(): String = if (this) "1" else "0"
