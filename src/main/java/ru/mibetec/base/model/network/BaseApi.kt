package ru.mibetec.base.model.network

/**
 * Marks the Retrofit interfaces of the backend's API, the ones NetworkClientBuilder builds.
 */
interface BaseApi
