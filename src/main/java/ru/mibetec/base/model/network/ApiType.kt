/*
 * Each API type carries the path appended to the backend root and whether that root is the
 * regional domain. NetworkClientBuilder.baseUrlOf joins the two.
 */
package ru.mibetec.base.model.network

/**
 * Which part of the backend an API talks to; each has its own path under the base address
 * (see [NetworkClientBuilder.baseUrlOf]).
 * - [NEW_2_x]: the courier API 2.x on the main domain, where nearly every call goes;
 * - [STATIC_DATA]: the courier API's cacheable reference data, on the regional domain;
 * - [TEL_SPIEL]: the number-masking service, whose address the app config gives (passed as baseUrl).
 */
enum class ApiType(val path: String, val isRegional: Boolean) {
    NEW_2_x("api/courier/2.x/", false),
    STATIC_DATA("static-data/courier/2.x/", true),
    /**
     * The path is empty and baseUrlOf rejects this type, so its services need an explicit baseUrl.
     */
    TEL_SPIEL("", false),
}
