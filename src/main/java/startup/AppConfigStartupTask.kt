/*
 * Turns the app config load into a startup Completable that never fails.
 */
package startup

import core.StartupTask
import io.reactivex.Completable
import ru.mibetec.base.model.network_resource.NetworkResource
import ru.mibetec.model.appconfig.AppConfigProvider

/**
 * Has the app config at hand before the app goes on: the stored one while fresh, else fetched. A
 * failed fetch doesn't stop the start; the app goes by the stored or default config.
 */
class AppConfigStartupTask(private val appConfigProvider: AppConfigProvider) : StartupTask {
    /**
     * ignoreElement drops the loaded config, since the task only signals completion;
     * onErrorComplete swallows every error, not only network ones.
     */
    override fun run(): Completable = appConfigProvider.getAppConfig()
        .load(NetworkResource.Source.PREFER_CACHE)
        .ignoreElement()
        .onErrorComplete()
}
