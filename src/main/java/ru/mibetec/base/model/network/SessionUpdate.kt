/*
 * Reads a session token with Gson from the session update header of an OkHttp answer.
 * isSessionRefreshed treats a missing or blank header as no update.
 */
package ru.mibetec.base.model.network

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import okhttp3.Response

/**
 * The backend hands out a new session (at login, or when it renews one) in the answer's header
 * [SESSION_UPDATE_HEADER], as JSON `{"token": "…"}`; the session interceptor saves it and sends
 * it back as X-DV-Session from then on.
 */
class SessionUpdate(
    @SerializedName("token") val token: String?,
)

/**
 * Both extension functions below read this header name, so changing it changes detection and
 * parsing together.
 */
const val SESSION_UPDATE_HEADER = "X-DV-Session-Update"

/** The answer carries a new session. */
fun Response.isSessionRefreshed(): Boolean = !header(SESSION_UPDATE_HEADER).isNullOrBlank()

/** The new session this answer carries; check [isSessionRefreshed] first. */
fun Response.getSessionUpdate(gson: Gson): SessionUpdate =
    gson.fromJson(header(SESSION_UPDATE_HEADER), SessionUpdate::class.java)
