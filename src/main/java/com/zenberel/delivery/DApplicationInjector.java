/*
 * Writes dependencies straight into a DApplication, one static setter per injected field, with no
 * call to the component's inject method. Values set this way stay only until
 * subscribeToSessionUpdates next reinjects, because that rebuilds the component and overwrites
 * every field. A setter has no effect on subscriptions or listeners already built from the old
 * reference; those keep the old instance.
 */
package com.zenberel.delivery;

import background.BackgroundStatusProvider;

import balancer.BalancerRuleProvider;

import com.zenberel.delivery.location.LocationTrackingManager;
import com.zenberel.delivery.model.CompetitorsProvider;
import com.zenberel.delivery.model.autoupdate.AutoUpdateContract;
import com.zenberel.delivery.model.contract.ContractProvider;
import com.zenberel.delivery.model.holiday.HolidayProvider;
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider;
import com.zenberel.delivery.model.timeslots.TimeslotProvider;
import com.zenberel.delivery.notifications.push_services.global_push_handler.GlobalPushHandlerContract;

import context.ContextHelper;

import core.LifecycleListener;
import core.StartupTask;

import dagger.android.DispatchingAndroidInjector;

import ru.mibetec.model.clientinfo.ClientInfoProvider;

import java.util.Set;

import network.ConnectivityProvider;

import profile.ProfileProvider;

import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils;
import ru.mibetec.base.formatter.distance.local.DistanceFormatter;
import ru.mibetec.base.formatter.phone.local.PhoneFormatUtils;
import ru.mibetec.base.model.country.CountryProvider;
import ru.mibetec.base.model.device_id.DeviceId;
import ru.mibetec.base.model.network.global_error_handler.GlobalErrorHandlerContract;
import ru.mibetec.base.model.session.SessionProviderContract;
import ru.mibetec.base.translations.Translations;
import ru.mibetec.model.appconfig.AppConfigProvider;
import ru.mibetec.model.attribution.AttributionProvider;
import ru.mibetec.model.captcha.CaptchaProvider;
import ru.mibetec.model.courier.CourierProvider;
import ru.mibetec.model.courieractivity.CourierActivityProvider;
import ru.mibetec.model.deviceconfiguration.info.DeviceInfoProvider;
import ru.mibetec.model.order.version_history.OrderVersionHistoryProvider;
import ru.mibetec.model.order_list.OrderListItemsProvider;
import ru.mibetec.model.region.RegionProviderContract;
import ru.mibetec.model.telspielnumbermasking.NumberMaskingProvider;
import ru.mibetec.model.token.PushTokenRepository;
import ru.mibetec.model.vehicle.VehicleProvider;

import settings.SettingsProvider;

import startup.StartupManager;

import time.DateTimeProvider;

import update.UpdateChecker;

/**
 * Static setters, one per injected field of DApplication, each writing the field directly. The
 * class must stay in com.zenberel.delivery because those fields are package-private. No setter
 * checks for null; each stores exactly the reference it is given.
 */
public abstract class DApplicationInjector {

    /**
     * onAppTerminated iterates this set and calls release on each listener.
     */
    public static void setLifecycleListeners(DApplication app, Set<LifecycleListener> lifecycleListeners){app.lifecycleListeners = lifecycleListeners;}
    /**
     * applyAuthSession clears this session and then saves the new one into it.
     */
    public static void setSession(DApplication app, SessionProviderContract session){app.session = session;}
    /**
     * The target field is volatile, so androidInjector() on another thread sees the new reference.
     */
    public static void setAndroidInjector(DApplication app, DispatchingAndroidInjector<Object> androidInjector){app.androidInjector = androidInjector;}
    /**
     * This provider supplies the language used for locale, push services and analytics, and
     * receives the country chosen in applyAuthSession.
     */
    public static void setCountryProvider(DApplication app, CountryProvider countryProvider){app.countryProvider = countryProvider;}
    /**
     * This is the handler that subscribeToSessionUpdates registers sessionEndListener with. A
     * replacement set here has no listener until that method runs again.
     */
    public static void setGlobalErrorHandler(DApplication app, GlobalErrorHandlerContract globalErrorHandler){app.globalErrorHandler = globalErrorHandler;}
    public static void setOrderListProvider(DApplication app, OrderListItemsProvider orderListProvider){app.orderListProvider = orderListProvider;}
    public static void setCompetitorsProvider(DApplication app, CompetitorsProvider competitorsProvider){app.competitorsProvider = competitorsProvider;}
    public static void setRegionProvider(DApplication app, RegionProviderContract regionProvider){app.regionProvider = regionProvider;}
    public static void setContractProvider(DApplication app, ContractProvider contractProvider){app.contractProvider = contractProvider;}
    public static void setProfileSettingsProvider(DApplication app, ProfileSettingsProvider profileSettingsProvider){app.profileSettingsProvider = profileSettingsProvider;}
    public static void setPhoneFormatter(DApplication app, PhoneFormatUtils phoneFormatter){app.phoneFormatter = phoneFormatter;}
    public static void setClientInfoProvider(DApplication app, ClientInfoProvider clientInfoProvider){app.clientInfoProvider = clientInfoProvider;}
    public static void setPhoneMaskingProvider(DApplication app, NumberMaskingProvider phoneMaskingProvider){app.phoneMaskingProvider = phoneMaskingProvider;}
    public static void setContextHelper(DApplication app, ContextHelper contextHelper){app.contextHelper = contextHelper;}
    public static void setTimeslotsProvider(DApplication app, TimeslotProvider timeslotsProvider){app.timeslotsProvider = timeslotsProvider;}
    public static void setTranslations(DApplication app, Translations translations){app.translations = translations;}
    public static void setVehicleProvider(DApplication app, VehicleProvider vehicleProvider){app.vehicleProvider = vehicleProvider;}
    public static void setAppConfigProvider(DApplication app, AppConfigProvider appConfigProvider){app.appConfigProvider = appConfigProvider;}
    public static void setProfileProvider(DApplication app, ProfileProvider profileProvider){app.profileProvider = profileProvider;}
    public static void setBackgroundStatusProvider(DApplication app, BackgroundStatusProvider backgroundStatusProvider){app.backgroundStatusProvider = backgroundStatusProvider;}
    public static void setRmService(DApplication app, BalancerRuleProvider rmService){app.rmService = rmService;}
    public static void setStartupManager(DApplication app, StartupManager startupManager){app.startupManager = startupManager;}
    /**
     * initializeAsync merges the tasks in this set and blocks until all complete; an empty set
     * completes at once.
     */
    public static void setStartupTasks(DApplication app, Set<StartupTask> startupTasks){app.startupTasks = startupTasks;}
    /**
     * The manager answers the background-data query that gates the auto-sync prompt in
     * onEnterForeground.
     */
    public static void setConnectivityManager(DApplication app, android.net.ConnectivityManager connectivityManager){app.connectivityManager = connectivityManager;}
    /**
     * onCreate splits this provider's id at 32 characters into two analytics properties.
     */
    public static void setDeviceIdProvider(DApplication app, DeviceId deviceIdProvider){app.deviceIdProvider = deviceIdProvider;}
    public static void setDeviceInfoProvider(DApplication app, DeviceInfoProvider deviceInfoProvider){app.deviceInfoProvider = deviceInfoProvider;}
    /**
     * The tracker is notified of courier, order and contract changes and is started on every
     * foreground entry.
     */
    public static void setLocationTracker(DApplication app, LocationTrackingManager locationTracker){app.locationTracker = locationTracker;}
    public static void setConnectivityProvider(DApplication app, ConnectivityProvider connectivityProvider){app.connectivityProvider = connectivityProvider;}
    public static void setAttributionProvider(DApplication app, AttributionProvider attributionProvider){app.attributionProvider = attributionProvider;}
    public static void setOrderVersionHistory(DApplication app, OrderVersionHistoryProvider orderVersionHistory){app.orderVersionHistory = orderVersionHistory;}
    public static void setDateTimeFormatter(DApplication app, ru.mibetec.base.formatter.datetime.DateTimeFormatter dateTimeFormatter){app.dateTimeFormatter = dateTimeFormatter;}
    public static void setTokenProvider(DApplication app, PushTokenRepository tokenProvider){app.tokenProvider = tokenProvider;}
    public static void setCurrencyFormatter(DApplication app, CurrencyFormatUtils currencyFormatter){app.currencyFormatter = currencyFormatter;}
    public static void setCourierActivityProvider(DApplication app, CourierActivityProvider courierActivityProvider){app.courierActivityProvider = courierActivityProvider;}
    /**
     * The session-end listener and onSessionEnded read authorization from the provider in this
     * field.
     */
    public static void setCourierProvider(DApplication app, CourierProvider courierProvider){app.courierProvider = courierProvider;}
    /**
     * onCreate may run an immediate check on this checker and always starts it.
     */
    public static void setUpdateChecker(DApplication app, UpdateChecker updateChecker){app.updateChecker = updateChecker;}
    /**
     * Expectancy changes from this provider open the captcha dialog. The provider is marked failed
     * when no screen can host the dialog.
     */
    public static void setCaptchaProvider(DApplication app, CaptchaProvider captchaProvider){app.captchaProvider = captchaProvider;}
    public static void setDistanceFormatter(DApplication app, DistanceFormatter distanceFormatter){app.distanceFormatter = distanceFormatter;}
    public static void setSettingsProvider(DApplication app, SettingsProvider settingsProvider){app.settingsProvider = settingsProvider;}
    public static void setGlobalPushHandler(DApplication app, GlobalPushHandlerContract globalPushHandler){app.globalPushHandler = globalPushHandler;}
    public static void setAutoUpdateManager(DApplication app, AutoUpdateContract autoUpdateManager){app.autoUpdateManager = autoUpdateManager;}
    /**
     * The background path saves holiday state through this provider and reads the time until the
     * holiday from it.
     */
    public static void setHolidayProvider(DApplication app, HolidayProvider holidayProvider){app.holidayProvider = holidayProvider;}
    /**
     * Analytics reads this provider through the analyticsProvider getter on each call.
     */
    public static void setDateTimeProvider(DApplication app, DateTimeProvider dateTimeProvider){app.dateTimeProvider = dateTimeProvider;}
    /**
     * getWorkManagerConfiguration returns exactly this object.
     */
    public static void setWorkConfiguration(DApplication app, androidx.work.Configuration workConfiguration){app.workConfiguration = workConfiguration;}
}
