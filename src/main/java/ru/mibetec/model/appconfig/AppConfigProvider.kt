/*
 * Holds two backend configs. Each is cached in memory, stored in SharedPreferences as the raw JSON
 * of its last answer, and fetched again through NetworkResource. StoredConfig does the shared
 * work: fetchRemote stores the DTO's JSON, maps it and caches the result, and readCached returns
 * the memory copy or rebuilds it from preferences. current falls back to a default, and all the
 * getters read current, so none of them starts a request.
 */
package ru.mibetec.model.appconfig

import android.content.SharedPreferences
import app.config.dto.AppServerConfigDto
import app.config.dto.ConfigService
import com.google.gson.Gson
import io.reactivex.Single
import org.joda.time.Period
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.base.model.network_resource.NetworkResource
import ru.mibetec.model.appconfig.client.local.RemoteConfig
import ru.mibetec.model.appconfig.server.local.AppConfigInstruction
import ru.mibetec.model.appconfig.server.local.ServerConfig
import time.DateTimeProvider

/**
 * The app's configuration from the backend: the general config ([getAppConfig], GET config) and the
 * signed-in courier's ([getUserConfig], GET courier-config). Each is a [NetworkResource] that the app
 * refreshes on every move to the foreground; the last answers are kept in [preferences], so a new
 * start reads the config it had before.
 */
class AppConfigProvider(
    networkClientBuilder: NetworkClientBuilder,
    private val preferences: SharedPreferences,
    private val gson: Gson,
    clock: DateTimeProvider,
) {
    private val configService = networkClientBuilder.createApi(ConfigService::class, "config")
    private val userConfigService = networkClientBuilder.createApi(UserConfigService::class, "courier-config")

    /** A config kept as the JSON of its last answer under [key], fetched again after [maxAge]. */
    abstract inner class StoredConfig<D : Any, T : Any>(
        clock: DateTimeProvider,
        private val key: String,
        private val dtoClass: Class<D>,
    ) : NetworkResource<T>(clock) {
        // Volatile, so a value set by a fetch on a background thread is seen by readers on other
        // threads; it starts null, so the first read goes to preferences.
        @Volatile
        private var cached: T? = null

        protected abstract fun fetchDto(): Single<D>

        protected abstract fun map(dto: D): T

        /** What the app goes by while nothing has been fetched or stored. */
        abstract val default: T

        /** The config as last fetched or stored, else [default]. */
        val current: T get() = readCached() ?: default

        // The DTO is stored rather than the mapped value, so a later start maps the stored JSON
        // again with the current map code; the cache is set only after the write is queued.
        final override fun fetchRemote(): Single<T> = fetchDto().map { dto ->
            preferences.edit().putString(key, gson.toJson(dto)).apply()
            map(dto).also { cached = it }
        }

        // A stored JSON that fails to parse or map yields null rather than an error, so current
        // falls back to default; a successful parse fills cached, so later reads skip preferences.
        final override fun readCached(): T? = cached ?: preferences.getString(key, null)
            ?.let { json -> runCatching { map(gson.fromJson(json, dtoClass)) }.getOrNull() }
            ?.also { cached = it }

        // Both configs use this 15-minute value; neither subclass overrides it.
        override fun maxAge(): Period? = Period.minutes(15)
    }

    inner class AppConfigResource(clock: DateTimeProvider) :
        StoredConfig<AppServerConfigDto, ServerConfig>(clock, KEY_APP_CONFIG, AppServerConfigDto::class.java) {
        /**
         * An answer without config fails the fetch with IllegalStateException, so nothing is
         * stored and the last config stays current.
         */
        override fun fetchDto(): Single<AppServerConfigDto> = configService.queryConfig().map {
            it.config ?: throw IllegalStateException("The config answer holds no config")
        }

        override fun map(dto: AppServerConfigDto) = ServerConfig.fromDto(dto)

        /**
         * lazy builds the default once from an empty JSON object, so each field holds whatever
         * Gson and fromDto give an empty DTO.
         */
        override val default: ServerConfig by lazy { ServerConfig.fromDto(gson.fromJson("{}", AppServerConfigDto::class.java)) }
    }

    inner class UserConfigResource(clock: DateTimeProvider) :
        StoredConfig<RemoteConfig.Dto, RemoteConfig>(clock, KEY_USER_CONFIG, RemoteConfig.Dto::class.java) {
        override fun fetchDto(): Single<RemoteConfig.Dto> = userConfigService.queryUserConfig().map {
            it.config ?: throw IllegalStateException("The courier config answer holds no config")
        }

        override fun map(dto: RemoteConfig.Dto) = dto.toConfig()

        /**
         * A getter, not lazy, so RemoteConfig.DEFAULT is read on every use.
         */
        override val default: RemoteConfig get() = RemoteConfig.DEFAULT
    }

    private val appConfig = AppConfigResource(clock)

    private val userConfig = UserConfigResource(clock)

    /**
     * Returns the same resource instance every time, so callers can drive its fetching through
     * NetworkResource.
     */
    fun getAppConfig(): AppConfigResource = appConfig

    fun getUserConfig(): UserConfigResource = userConfig

    /** The general config as it stands now. */
    fun serverConfig(): ServerConfig = appConfig.current

    /** The courier's config as it stands now. */
    fun remoteConfig(): RemoteConfig = userConfig.current

    /** The switches the screens read: the courier's config as it stands now. */
    fun config(): RemoteConfig = remoteConfig()

    /** The features switched on for the courier (GET courier-config). */
    fun getFeatures(): RemoteConfig = remoteConfig()

    /** The app config the backend gives (GET config). */
    fun getConfig(): ServerConfig = serverConfig()

    fun instructions(): List<AppConfigInstruction> = serverConfig().instructions

    /** The service's pages the app links to, as the config gives them. */
    fun getLinks(): Links = Links(serverConfig())

    /**
     * Takes the ServerConfig as it stood when getLinks was called, so a Links kept by a caller
     * does not see a later fetch.
     */
    class Links(private val config: ServerConfig) {
        /** The page inviting new couriers, shared with the courier's promo code. */
        fun courierLandingUrl(): String? = config.courierLandingUrl
    }

    /**
     * These are the preference keys; changing one orphans the stored JSON, so the next start uses
     * the default until a fetch.
     */
    companion object {
        private const val KEY_APP_CONFIG = "app_config"
        private const val KEY_USER_CONFIG = "user_config"
    }
}
