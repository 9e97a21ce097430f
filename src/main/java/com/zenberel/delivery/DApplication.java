/*
 * Sets up the courier app process and keeps it in step with session, language and foreground
 * changes. attachBaseContext fills the global build configuration first. onCreate then installs
 * diagnostics and logging, lets the base class start, builds the injection component and injects
 * every field, and wires analytics, notification channels, maps and update checks. Foreground and
 * background changes come in as a stream from the background status provider and drive refreshes,
 * location tracking, the auto-sync prompt and holiday scheduling. The component receives a
 * LifecycleCallbacks and a ComponentInitializer that call back into this class, so its release,
 * refresh, restart and blocking startup work all run here.
 */
package com.zenberel.delivery;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.webkit.WebView;

import activity.ActivityTracker;

import config.AppFlavor;
import app.AppInitializer;
import app.LifecycleCallbacks;
import app.resources.ResourceIds;

import auth.AuthSession;

import background.BackgroundStatusProvider;

import balancer.BalancerRuleProvider;

import com.borzodelivery.base.ui.compose.theme.Palette;
import com.google.android.gms.maps.MapsInitializer;
import com.zenberel.delivery.di.AppComponent;
import com.zenberel.delivery.di.AppComponentFactory;
import com.zenberel.delivery.location.LocationTrackingManager;
import com.zenberel.delivery.location.LocationPermissionManager;
import com.zenberel.delivery.model.CompetitorsProvider;
import com.zenberel.delivery.model.autoupdate.AutoUpdateContract;
import com.zenberel.delivery.model.contract.ContractProvider;
import com.zenberel.delivery.model.contract.ContractEvent;
import com.zenberel.delivery.model.holiday.HolidayProvider;
import com.zenberel.delivery.model.holiday.HolidayWatchdogWorker;
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider;
import com.zenberel.delivery.model.timeslots.TimeslotProvider;
import com.zenberel.delivery.notifications.display.AppNotificationChannel;
import com.zenberel.delivery.notifications.push_services.FirebaseNotificationService;
import com.zenberel.delivery.notifications.push_services.HuaweiNotificationService;
import com.zenberel.delivery.notifications.push_services.global_push_handler.GlobalPushHandlerContract;
import com.zenberel.utils.CachedMessagesManager;
import com.zenberel.utils.watchdogs.DiskUsageWatchdogWorker;
import com.uber.rxdogtag.RxDogTag;

import config.AppBuildConfig;

import context.ContextHelper;

import core.BaseApplication;
import core.ComponentInitializer;
import core.LifecycleListener;
import schedulers.RxSchedulers;
import core.StartupTask;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import ru.mibetec.model.clientinfo.ClientInfoProvider;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

import kotlin.Pair;

import network.ConnectivityProvider;

import org.joda.time.Duration;

import profile.ProfileProvider;

import ru.mibetec.base.formatter.datetime.DateTimeFormatter;
import ru.mibetec.base.formatter.distance.local.DistanceFormatter;
import ru.mibetec.base.formatter.phone.local.PhoneFormatUtils;
import ru.mibetec.base.logging.Log;
import ru.mibetec.base.model.background.BackgroundStatus;
import ru.mibetec.base.model.country.Country;
import ru.mibetec.base.model.country.CountryProvider;
import ru.mibetec.base.model.country.Language;
import ru.mibetec.base.model.device_id.DeviceId;
import ru.mibetec.base.model.network.global_error_handler.GlobalErrorHandlerContract;
import ru.mibetec.base.model.session.SessionProviderContract;
import ru.mibetec.base.translations.Translations;
import ru.mibetec.base.ui.alerts.DAlertDialog;
import ru.mibetec.base.ui.alerts.AlertBuilder;
import ru.mibetec.base.utils.InternetConnectionReceiver;
import ru.mibetec.base.utils.ForegroundStateProvider;
import ru.mibetec.base.utils.Optional;
import ru.mibetec.model.analytics.Analytics;
import ru.mibetec.model.analytics.AnalyticsDependencies;
import ru.mibetec.model.analytics.properties.UserProperty;
import ru.mibetec.model.appconfig.AppConfigProvider;
import ru.mibetec.model.attribution.AttributionProvider;
import ru.mibetec.model.captcha.CaptchaProvider;
import ru.mibetec.model.captcha.local.CaptchaExpectancy;
import android.os.Looper;
import com.zenberel.delivery.ui.unauthorized.UnauthorizedActivity;
import ru.mibetec.model.courier.local.models.LogoutReason;
import ru.mibetec.base.model.network.error.ApiErrorCode;
import com.zenberel.delivery.ui.captcha.CaptchaDialogFragment;
import androidx.fragment.app.FragmentActivity;
import ru.mibetec.model.courier.CourierProvider;
import ru.mibetec.model.courier.local.models.CourierWithRelations;
import ru.mibetec.model.courieractivity.CourierActivityProvider;
import ru.mibetec.model.deviceconfiguration.info.DeviceInfoProvider;
import ru.mibetec.model.order.version_history.OrderVersionHistoryProvider;
import ru.mibetec.model.order_list.OrderListItemsProvider;
import ru.mibetec.model.region.RegionProviderContract;
import ru.mibetec.model.telspielnumbermasking.NumberMaskingProvider;
import ru.mibetec.model.token.PushTokenRepository;
import ru.mibetec.model.vehicle.VehicleProvider;

import settings.SettingsProvider;

import setup.AppSetup;

import startup.StartupManager;

import theme.ThemeHolder;

import time.DateTimeProvider;

import update.UpdateChecker;

/**
 * Hosts the Android injector, supplies the WorkManager configuration and reports the foreground
 * state, a flag that only the background-status stream changes.
 */
public class DApplication extends BaseApplication
        implements HasAndroidInjector, androidx.work.Configuration.Provider, ForegroundStateProvider {

    /**
     * The injected fields stay null until subscribeToSessionUpdates runs the component's inject,
     * which onCreate does only after super.onCreate(). They are package-private so the static
     * setters in this package can write them too.
     */
    @Inject UpdateChecker              updateChecker;
    @Inject SessionProviderContract    session;
    @Inject GlobalPushHandlerContract  globalPushHandler;
    @Inject DistanceFormatter          distanceFormatter;
    @Inject ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils  currencyFormatter;
    @Inject CountryProvider            countryProvider;
    /**
     * Each task's Completable runs at the same time in initializeAsync, which blocks until all of
     * them finish.
     */
    @Inject Set<StartupTask>           startupTasks;
    @Inject CourierProvider            courierProvider;
    /**
     * onAppTerminated calls release on every listener in this set before clearing the
     * subscriptions.
     */
    @Inject Set<LifecycleListener>     lifecycleListeners;
    @Inject GlobalErrorHandlerContract globalErrorHandler;
    @Inject OrderListItemsProvider     orderListProvider;
    @Inject CompetitorsProvider        competitorsProvider;
    @Inject RegionProviderContract     regionProvider;
    @Inject PhoneFormatUtils           phoneFormatter;
    /**
     * Because the field is volatile, a reference written by a later reinjection is visible to any
     * thread that then calls androidInjector().
     */
    @Inject volatile DispatchingAndroidInjector<Object> androidInjector;
    @Inject ClientInfoProvider         clientInfoProvider;
    @Inject NumberMaskingProvider      phoneMaskingProvider;
    @Inject ContractProvider           contractProvider;
    @Inject ContextHelper              contextHelper;
    @Inject TimeslotProvider           timeslotsProvider;
    @Inject Translations               translations;
    @Inject VehicleProvider            vehicleProvider;
    @Inject AppConfigProvider          appConfigProvider;
    @Inject ProfileProvider            profileProvider;
    @Inject BackgroundStatusProvider   backgroundStatusProvider;
    @Inject BalancerRuleProvider        rmService;
    @Inject StartupManager             startupManager;
    /**
     * Source of the system background-data setting that decides whether the auto-sync prompt
     * appears.
     */
    @Inject ConnectivityManager        connectivityManager;
    @Inject DeviceId                   deviceIdProvider;
    @Inject DeviceInfoProvider         deviceInfoProvider;
    @Inject ProfileSettingsProvider    profileSettingsProvider;
    @Inject LocationTrackingManager    locationTracker;
    @Inject ConnectivityProvider       connectivityProvider;
    @Inject AttributionProvider        attributionProvider;
    @Inject OrderVersionHistoryProvider orderVersionHistory;
    @Inject DateTimeFormatter          dateTimeFormatter;
    @Inject PushTokenRepository        tokenProvider;
    @Inject CourierActivityProvider    courierActivityProvider;
    @Inject androidx.work.Configuration workConfiguration;
    @Inject SettingsProvider           settingsProvider;
    @Inject DateTimeProvider           dateTimeProvider;
    @Inject AutoUpdateContract         autoUpdateManager;
    @Inject CaptchaProvider            captchaProvider;
    @Inject HolidayProvider            holidayProvider;

    /**
     * The no-argument Handler constructor binds to the calling thread's looper, which is the main
     * thread when onCreate runs.
     */
    private Handler mainHandler;
    /**
     * Holds the subscriptions made in subscribeToSessionUpdates. clear() disposes them but keeps
     * the container usable, so a later restart can add new ones.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Stays false until the first FOREGROUND status arrives.
     */
    private boolean isForeground = false;
    /**
     * Built lazily under the application's lock in getAppComponent. subscribeToSessionUpdates sets
     * it back to null to force a fresh build.
     */
    private AppComponent appComponent;
    /**
     * Epoch milliseconds of the last auto-sync prompt. It starts at 0, so the first foreground
     * entry with sync off always shows the prompt.
     */
    private long lastForegroundPromptTime;

    /**
     * Given to the component builder: release ends in onAppTerminated, refresh in refreshAppState,
     * and restart in subscribeToSessionUpdates, which rebuilds the component and reinjects.
     */
    private final LifecycleCallbacks lifecycleCallbacks = new LifecycleCallbacks() {
        @Override
        public void onRelease() {
            onAppTerminated();
        }

        @Override
        public void onRefresh() {
            refreshAppState();
        }

        @Override
        public void onRestart() {
            subscribeToSessionUpdates();
        }
    };

    /**
     * Given to the component. It runs initializeAsync, which blocks its caller until every startup
     * task completes.
     */
    private final ComponentInitializer componentInitializer = this::initializeAsync;

    /**
     * The getters read the fields on each call, so after a reinjection Analytics gets the new
     * instances rather than the ones present at init.
     */
    private final AnalyticsDependencies analyticsProvider = new AnalyticsDependencies() {
        @Override
        public DateTimeProvider getDateTimeProvider() {
            return dateTimeProvider;
        }

        @Override
        public DeviceId getDeviceIdProvider() {
            return deviceIdProvider;
        }

        @Override
        public AttributionProvider getAttributionProvider() {
            return attributionProvider;
        }

        @Override
        public ClientInfoProvider getClientInfoProvider() {
            return clientInfoProvider;
        }

        @Override
        public AppConfigProvider getAppConfigProvider() {
            return appConfigProvider;
        }

        @Override
        public CountryProvider getCountryProvider() {
            return countryProvider;
        }

        @Override
        public Application getApplication() {
            return DApplication.this;
        }
    };

    public DApplication() {
    }

    /**
     * Every status other than FOREGROUND counts as background. The current activity may be null
     * and is passed on as is.
     */
    private void onBackgroundStatusChanged(BackgroundStatus backgroundStatus) {
        if (backgroundStatus == BackgroundStatus.FOREGROUND) {
            Activity currentActivity = ActivityTracker.getCurrentActivity();
            onEnterForeground(currentActivity);
        } else {
            onEnterBackground();
        }
    }

    /**
     * Callback for MapsInitializer. A renderer other than these two logs nothing.
     */
    private static void logMapsRenderer(MapsInitializer.Renderer renderer) {
        switch (renderer) {
            case LATEST:
                Log.debug("GoogleMaps", "The latest version of the renderer is used.");
                break;
            case LEGACY:
                Log.debug("GoogleMaps", "The legacy version of the renderer is used.");
                break;
        }
    }

    /**
     * Has the DialogInterface click signature so it can serve as the positive button. If no
     * activity handles the sync-settings action, an error alert is shown in the same activity
     * instead.
     */
    private void openSyncSettings(Activity activity, DialogInterface dialog, int which) {
        try {
            activity.startActivity(new Intent("android.settings.SYNC_SETTINGS"));
        } catch (ActivityNotFoundException e) {
            DAlertDialog.showMessage(activity, getString(ResourceIds.error), getString(ResourceIds.sync_settings_not_found));
        }
    }

    private void sendUserProperties() {
        Analytics.setProfile(this.profileProvider.getProfile());
    }

    /**
     * Applies the locale to the JVM and the app resources before recording the language as a user
     * property.
     */
    private void onLanguageChanged(Language language) {
        applyLocale(language.getSystemLocale());
        Analytics.setUserProperty(new UserProperty.LanguageProperty(language));
    }

    /**
     * Stores the courier in the settings first, then tells the location tracker the courier
     * changed.
     */
    private void onCourierUpdated(Optional<CourierWithRelations> couriers) {
        settingsProvider.updateCourier(couriers.get());
        locationTracker.onCourierChanged();
    }

    /**
     * The pair's contents are ignored; any emission only notifies the location tracker.
     */
    private void onOrderListUpdated(Pair<?, ?> res) {
        locationTracker.onOrdersChanged();
    }

    private void onContractUpdated(ContractEvent contractEvent) {
        locationTracker.onContractChanged();
    }

    /**
     * Saves the current holiday state each time the app goes to the background.
     */
    private void onEnterBackground() {
        Log.info("On enter background");

        isForeground = false;
        courierActivityProvider.onAppStateChanged();
        holidayProvider.saveHolidayState(holidayProvider.getHolidayState());
        Duration duration = holidayProvider.getTimeUntilHoliday();
        // getStandardHours truncates, so the window is one to 71 whole hours. For example, 30h
        // schedules a 30-hour worker, while 45 minutes (0h) or 80h schedule nothing.
        if (duration != null && duration.getStandardHours() > 0 &&
            duration.getStandardHours() < 72) {
            HolidayWatchdogWorker.Companion.schedule(this, duration.toStandardHours());
        }
    }

    /**
     * currentActivity comes from the tracker and may be null; it is only used to show the
     * auto-sync prompt.
     */
    private void onEnterForeground(Activity currentActivity) {
        Log.info("On enter foreground");

        isForeground = true;
        courierActivityProvider.onAppStateChanged();

        long now = new Date().getTime();
        competitorsProvider.refresh();
        //Если автосинхронизация данных выключена
        if (!isBackgroundDataEnabled()) {
            //Прошло более 15 минут с последнего обращения
            if (now - lastForegroundPromptTime > 15 * 60 * 1000) {
                // The threshold is 15*60*1000 = 900000 ms. If a prompt appeared at 10:00, a return
                // at 10:10 (600000 ms) shows nothing and a return at 10:16 (960000 ms) prompts
                // again.
                lastForegroundPromptTime = now;

                AlertBuilder ad = new AlertBuilder();
                ad.setTitle(ResourceIds.auto_sync_disabled_title);
                ad.setMessage(ResourceIds.auto_sync_disabled_message);
                // The click listener captures the activity that was in front when the prompt
                // appeared.
                ad.setPositiveButton(ResourceIds.open_settings, (dialog, i) -> openSyncSettings(currentActivity, dialog, i));
                ad.setNegativeButton(ResourceIds.cancel, null);
                ad.build().show(currentActivity);
            }
        }

        // These refresh calls return nothing that is awaited; each provider reloads on its own.
        appConfigProvider.getAppConfig()
                .refresh();
        appConfigProvider.getUserConfig()
                .refresh();
        vehicleProvider.getVehicleTypes()
                .refresh();
        regionProvider.refresh();
        timeslotsProvider.refresh();

        // onErrorComplete turns a failed refresh into completion, so the profile the provider
        // holds is sent to analytics either way. The subscription is not added to disposables, so
        // onAppTerminated does not stop it.
        profileProvider.refreshProfile()
                .onErrorComplete()
                .observeOn(RxSchedulers.main())
                .subscribe(this::sendUserProperties)
                .isDisposed();
        // Tracking is started again on every foreground entry.
        locationTracker.startTracking();
    }

    /**
     * From API 24 the locale goes through setLocale; older versions set the public locale field.
     * The fresh Configuration carries only that locale into updateConfiguration.
     */
    private void applyLocale(Locale locale) {
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        Resources resources = getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * A missing courier or a total of zero or less is reported as null. For example, 0 orders
     * gives null and 12 gives 12.
     */
    private void sendStartupProperties() {
        CourierWithRelations courierWithRelations = courierProvider.getCourier();

        Integer orderCount = courierWithRelations == null || courierWithRelations.getTotalOrders() <= 0 ? null : courierWithRelations.getTotalOrders();
        Analytics.setUserProperty(new UserProperty.CourierOrdersCountProperty(orderCount));

        boolean areNotificationsEnabled = androidx.core.app.NotificationManagerCompat.from(this)
                .areNotificationsEnabled();
        Analytics.setUserProperty(new UserProperty.NotificationsEnabledProperty(areNotificationsEnabled));

        // The coarse-location grant alone decides the reported permission property.
        LocationPermissionManager permissionManager = LocationPermissionManager.INSTANCE;
        boolean isLocationAllowed = permissionManager.isCoarseLocationGranted();
        Analytics.setUserProperty(new UserProperty.LocationPermissionProperty(isLocationAllowed));

        boolean isLocationServiceAvailable = permissionManager.isGpsOrNetworkEnabled();
        Analytics.setUserProperty(new UserProperty.LocationServicesProperty(isLocationServiceAvailable));

        boolean isConnectedToInternet = connectivityProvider.isConnected();
        Analytics.setUserProperty(new UserProperty.ConnectivityProperty(isConnectedToInternet));

        Analytics.setUserProperty(new UserProperty.InstallIdProperty(AppBuildConfig.INSTANCE.getInstallId()));
    }

    /**
     * Creates and destroys a throwaway WebView at the very start of onCreate. Any Throwable is
     * swallowed so startup goes on when WebView can't be created.
     */
    private void releaseWebView() {
        try {
            // releasing webView after first usage
            WebView webView = new WebView(this);
            webView.destroy();
        } catch (Throwable e) {
            // do nothing
        }
    }

    /**
     * On API 30 and later, the originating package wins, then the initiating one, then the
     * installing one. Older versions ask getInstallerPackageName. A null or empty result becomes
     * "Unknown". Only the two store packages below are turned into display names; any other
     * package name is returned unchanged.
     */
    private String getInstallerName() {
        String source;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                InstallSourceInfo info = getPackageManager().getInstallSourceInfo(getPackageName());
                if (info.getOriginatingPackageName() != null) {
                    source = info.getOriginatingPackageName();
                } else if (info.getInitiatingPackageName() != null) {
                    source = info.getInitiatingPackageName();
                } else if (info.getInstallingPackageName() != null) {
                    source = info.getInstallingPackageName();
                } else {
                    source = null;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // ignore app not found exception
                source = null;
            }
        } else {
            source = getPackageManager().getInstallerPackageName(getPackageName());
        }

        if (TextUtils.isEmpty(source)) {
            source = "Unknown";
        }

        switch (source) {
            case "com.android.vending":
                return "Google Play";
            case "com.huawei.appmarket":
                return "Huawei AppGallery";
            default:
                return source;
        }
    }

    /**
     * Casts the instance registered by BaseApplication to this class.
     */
    public static DApplication getInstance() {
        return (DApplication) BaseApplication.instance();
    }

    /**
     * The lock on the application makes concurrent first callers share one component. A later call
     * after subscribeToSessionUpdates nulls the field builds a new one.
     */
    public AppComponent getAppComponent() {
        synchronized (DApplication.this) {
            if (appComponent == null) {
                appComponent = AppComponentFactory.builder()
                        .application(this)
                        .lifecycleCallbacks(lifecycleCallbacks)
                        .componentInitializer(componentInitializer)
                        .build();
            }
            return appComponent;
        }
    }

    private void injectAppComponent() {
        getAppComponent().inject(this);
    }

    /**
     * A false result makes onEnterForeground consider the auto-sync prompt.
     */
    private boolean isBackgroundDataEnabled() {
        return connectivityManager.getBackgroundDataSetting();
    }

    /**
     * Empties the session storage and the cache, then merges every startup task's Completable and
     * blocks the calling thread until all complete. An empty set completes at once. If any task
     * fails, merge stops the others, blockingAwait rethrows, and the cached messages are not
     * cleared.
     */
    private void initializeAsync() {
        getAppComponent().sessionStorage()
                .set(null);
        getAppComponent().cacheStorage()
                .clear();
        List<Completable> jobs = kotlin.collections.CollectionsKt.map(
                startupTasks,
                StartupTask::run);
        Completable.merge(jobs)
                .blockingAwait();

        CachedMessagesManager.getInstance()
                .clearAll();
    }

    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return workConfiguration;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Locale currentLocale = countryProvider.getLanguage()
                .getSystemLocale();
        applyLocale(currentLocale);
    }

    @Override
    public void onCreate() {
        releaseWebView();

        AppInitializer.initialize(this);

        if (AppBuildConfig.INSTANCE.isDebug()) {
            // In debug builds a network call on the main thread kills the process, while VM policy
            // violations are only logged.
            StrictMode.setThreadPolicy(
                    new StrictMode.ThreadPolicy.Builder()
                            .detectAll()
                            .penaltyDeathOnNetwork()
                            .build());
            StrictMode.setVmPolicy(
                    new StrictMode.VmPolicy.Builder()
                            .detectAll()
                            .penaltyLog()
                            .build());
        }

        // Installed before any subscription below, so Rx errors carry the site where they were
        // subscribed.
        RxDogTag.install();

        AppSetup.init(this);
        Log.init(this);

        super.onCreate();

        // Builds the component and fills every injected field; all later steps in onCreate depend
        // on this.
        subscribeToSessionUpdates();
        // Routes every Rx error that reaches the global plugin through handleRxError.
        RxJavaPlugins.setErrorHandler(DApplication::handleRxError);

        mainHandler = new Handler();

        // This subscription is not added to disposables, so it survives onAppTerminated.
        backgroundStatusProvider.observeBackgroundStatus()
                .observeOn(RxSchedulers.main())
                .subscribe(this::onBackgroundStatusChanged)
                .isDisposed();
        Analytics.init(analyticsProvider);
        courierActivityProvider.start();
        InternetConnectionReceiver.register(this);

        startupManager.refresh();
        refreshAppState();

        sendStartupProperties();

        // Old channels are deleted before the defaults are created.
        AppNotificationChannel.deleteOldChannels();
        AppNotificationChannel.createDefaultChannels();

        Country country = countryProvider.savedCountry();
        if (country != null) {
            Analytics.setUserProperty(new UserProperty.CountryProperty(country));
        }
        Analytics.setUserProperty(new UserProperty.InstallerProperty(getInstallerName()));

        // The id is split after 32 characters; a 40-character id gives parts of 32 and 8. The
        // substrings need an id of at least 32 characters.
        String deviceId = deviceIdProvider.getDeviceId();
        Analytics.setUserProperty(new UserProperty.DeviceIdPartOneProperty(deviceId.substring(0, 32)));
        Analytics.setUserProperty(new UserProperty.DeviceIdPartTwoProperty(deviceId.substring(32)));

        // The disk-usage worker is scheduled only on API 24 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DiskUsageWatchdogWorker.Companion.schedule(this);
        }

        // Requests the latest maps renderer; the callback logs which renderer was actually used.
        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, DApplication::logMapsRenderer);

        // An immediate check runs only when one is required and a courier is stored. start() runs
        // in every case.
        if (updateChecker.isCheckRequired() && getCourierProvider().getCourier() != null) {
            updateChecker.check();
        }
        updateChecker.start();
    }

    /**
     * Called through the component's release callback. Listeners are released in the set's
     * iteration order, and then all tracked subscriptions are disposed.
     */
    public void onAppTerminated() {
        for (LifecycleListener lifecycleListener : lifecycleListeners) {
            lifecycleListener.release();
        }
        disposables.clear();
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }

    /**
     * Goes through the component rather than the injected field, building the component first if
     * it is null.
     */
    public CourierProvider getCourierProvider() {
        return getAppComponent().courierProvider();
    }

    public void refreshAppState() {
        startupManager.refresh();
    }

    /**
     * Undeliverable errors are only logged. Any other error goes to the current thread's
     * uncaught-exception handler, which by default ends the process.
     */
    private static void handleRxError(Throwable e) {
        if (e instanceof UndeliverableException) {
            Log.error("UndeliverableException", e);
        } else {
            Thread currentThread = Thread.currentThread();
            Thread.UncaughtExceptionHandler handler = currentThread.getUncaughtExceptionHandler();
            handler.uncaughtException(currentThread, e);
        }
    }

    public void startLocationTracking() {
        locationTracker.startTracking();
    }

    /**
     * Called at startup and on restart. Each call rebuilds the component, injects every field
     * again and adds five subscriptions on top of those already in disposables.
     */
    public void subscribeToSessionUpdates() {

        // the component is rebuilt on the next access
        appComponent = null;

        // The component is null at this point, so a new one is built and overwrites every injected
        // field. The subscriptions below then attach to the new instances.
        injectAppComponent();

        // Both push services get the current language now, before the language stream emits.
        FirebaseNotificationService.Companion.updateLanguage(countryProvider.getLanguage());
        HuaweiNotificationService.Companion.updateLanguage(countryProvider.getLanguage());

        Disposable languageDisposable = countryProvider.observeLanguage()
                .observeOn(RxSchedulers.main())
                .subscribe(this::onLanguageChanged);
        disposables.add(languageDisposable);

        Disposable courierDisposable = courierProvider.observeCourier()
                .observeOn(RxSchedulers.main())
                .subscribe(this::onCourierUpdated);
        disposables.add(courierDisposable);

        Disposable ordersDisposable = orderListProvider.observeOrders()
                .observeOn(RxSchedulers.main())
                .subscribe(this::onOrderListUpdated);
        disposables.add(ordersDisposable);

        Disposable contractDisposable = contractProvider.observeContract()
                .observeOn(RxSchedulers.main())
                .subscribe(this::onContractUpdated);
        disposables.add(contractDisposable);

        // A request the backend answers with REQUIRED_CAPTCHA waits until the courier passes the
        // captcha, shown over the screen in front.
        Disposable captchaDisposable = captchaProvider.observeExpectancy()
                .filter(expectancy -> expectancy == CaptchaExpectancy.WAITING)
                .observeOn(RxSchedulers.main())
                .subscribe(expectancy -> showCaptcha());
        disposables.add(captchaDisposable);

        // The listener is registered again on every call of this method.
        globalErrorHandler.addErrorListener(sessionEndListener);
    }

    /**
     * The backend no longer knows the session of a signed-in courier (NOT_LOGGED_IN): the courier is
     * signed out and told why at the sign-in.
     */
    private final GlobalErrorHandlerContract.ErrorListener sessionEndListener = (request, error) -> {
        // The authorization check is repeated on the main thread in onSessionEnded. Posting to the
        // main looper moves the logout and the activity start onto the main thread.
        if (error == ApiErrorCode.NOT_LOGGED_IN && courierProvider.isAuthorized()) {
            new Handler(Looper.getMainLooper()).post(this::onSessionEnded);
        }
        return GlobalErrorHandlerContract.Action.NO_ACTION;
    };

    /**
     * Several failed requests can post this more than once. The recheck makes the second run
     * return early, so only one logout and one sign-in screen happen.
     */
    private void onSessionEnded() {
        if (!courierProvider.isAuthorized()) return;
        courierProvider.logout(LogoutReason.ERROR_NOT_LOGGED_IN);
        Activity activity = ActivityTracker.getCurrentActivity();
        if (activity != null) {
            UnauthorizedActivity.Companion.startWithReason(activity, LogoutReason.ERROR_NOT_LOGGED_IN);
        }
    }

    /** With no screen to show the captcha on, the waiting requests fail at once. */
    private void showCaptcha() {
        Activity activity = ActivityTracker.getCurrentActivity();
        // A FragmentActivity that is not finishing is needed to host the dialog, which is added
        // under the tag "captcha".
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            CaptchaDialogFragment.newInstance().show(((FragmentActivity) activity).getSupportFragmentManager(), "captcha");
        } else {
            captchaProvider.markFailed();
        }
    }

    /**
     * The country is set first, the old session is cleared before the new one is saved, and the
     * courier is stored last through the component.
     */
    public void applyAuthSession(AuthSession authSession) {
        countryProvider.setSelectedCountry(authSession.getCountry());
        session.clear();
        session.saveSession(authSession.getSession());
        getCourierProvider().setCourier(authSession.getCourier());
    }

    @Override
    public boolean isForeground() {
        return isForeground;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        AppBuildConfig buildConfig = AppBuildConfig.INSTANCE;
        buildConfig.setDebug(false);
        buildConfig.setStaging(false);
        buildConfig.setLoggingEnabled(false);
        buildConfig.setVersionCode(3079);
        buildConfig.setVersionName("2.112.0");
        buildConfig.setLanguage("tr");
        buildConfig.setCountry("TR");
        buildConfig.setAppType("robot");
        buildConfig.setBuildSuffix("");
        buildConfig.setRegionalDomain("regional.example");
        buildConfig.setMainDomain("global.example");
        buildConfig.setProduction(true);
        buildConfig.setFlavor(AppFlavor.INSTANCE);
        buildConfig.setAppSecret("YOUR_APP_SECRET");
        buildConfig.setAppToken("YOUR_APP_TOKEN");
        buildConfig.setApiVersion("2.58");
        buildConfig.setMinApiVersion("1.0");
        ThemeHolder.INSTANCE.setPalette(Palette.Companion.fromName("GREEN"));
    }
}
