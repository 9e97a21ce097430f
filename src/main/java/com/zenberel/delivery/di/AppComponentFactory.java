package com.zenberel.delivery.di;

import com.zenberel.delivery.ui.main.store.MainStore;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import abtesting.AbTestingProvider;

import com.zenberel.delivery.location.LocationPermissionManager;
import com.zenberel.delivery.location.LocationTrackingManager;
import com.zenberel.delivery.model.holiday.HolidayProvider;
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider;
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProviderFactory;

import context.ContextHelper;

import ru.mibetec.model.order_batch.OrderBatchModule;
import ru.mibetec.model.order_batch.OrderBatchRepository;
import ru.mibetec.model.order_list.OrderListItemsProvider;
import ru.mibetec.model.order_list.OrderListModule;
import ru.mibetec.model.server_locale.ServerLocaleProvider;
import ru.mibetec.model.telspielnumbermasking.NumberMaskingProvider;
import ru.mibetec.model.telspielnumbermasking.TelSpielNumberMaskingFactory;
import ru.mibetec.model.token.PushTokenProvider;
import ru.mibetec.model.token.source.FirebasePushTokenSource;
import ru.mibetec.model.token.source.HuaweiPushTokenSource;

import settings.SettingsProvider;

import app.DependenciesScopeHandler;
import app.LifecycleCallbacks;

import background.BackgroundStatusProvider;

import balancer.BalancerRuleProvider;

import com.google.gson.Gson;
import com.zenberel.delivery.DApplication;
import com.zenberel.delivery.DApplicationInjector;
import com.zenberel.delivery.db.AppDatabaseFactory;
import com.zenberel.delivery.db.DatabaseModule;
import com.zenberel.delivery.location.geofence.GeofenceBroadcastReceiver;
import com.zenberel.delivery.location.geofence.GeofenceController;
import com.zenberel.delivery.location.geofence.GeofenceProviderFactory;
import com.zenberel.delivery.location.workers.TrackingWatchdogWorker;
import com.zenberel.delivery.model.holiday.HolidayWatchdogWorker;
import com.zenberel.delivery.model.CompetitorsProvider;
import com.zenberel.delivery.model.autoupdate.AutoUpdateContract;
import com.zenberel.delivery.model.autoupdate.AutoUpdateProviderFactory;
import com.zenberel.delivery.model.contract.ContractApi;
import com.zenberel.delivery.model.contract.ContractProvider;
import com.zenberel.delivery.navigation.UnauthorizedScreenFactory;
import com.zenberel.delivery.ui.main.MainActivity;
import com.zenberel.delivery.ui.unauthorized.UnauthorizedFlowFragment;
import com.zenberel.delivery.ui.unauthorized.UnauthorizedFlowPresenterFactory;
import ru.mibetec.base.resource.strings.StringResources;
import com.zenberel.delivery.notifications.push_services.global_push_handler.GlobalPushHandler;
import com.zenberel.utils.UserStorage;

import config.AppBuildConfig;

import androidx.work.Configuration;

import core.CacheStorage;
import core.ComponentInitializer;
import core.LifecycleListener;
import core.StartupTask;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
// Sign-in
import com.github.terrakok.cicerone.Screen;
import com.zenberel.delivery.model.registration.RegistrationRepository;
import com.zenberel.delivery.model.registration.form.RegistrationFormProvider;
import com.zenberel.delivery.model.registration.form.RegistrationFormProvider2;
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm;
import com.zenberel.delivery.ui.authorization.AuthorizationFlowFragment;
import com.zenberel.delivery.ui.authorization.AuthorizationFlowPresentationModule;
import com.zenberel.delivery.ui.authorization.AuthorizationFlowScreenFactory;
import com.zenberel.delivery.ui.authorization.marketing_settings.MarketingSettingsFragment;
import com.zenberel.delivery.ui.authorization.marketing_settings.MarketingSettingsScreen;
import com.zenberel.delivery.ui.authorization.marketing_settings.PresenterFactory;
import com.zenberel.delivery.ui.authorization.number.NumberFragment;
import com.zenberel.delivery.ui.authorization.number.NumberFragmentFactory;
import com.zenberel.delivery.ui.authorization.number.NumberPresentationModule;
import marketing.MarketingSettingsProvider;
import phoneformat.PhoneFormatProvider;
import ru.mibetec.model.shared.registration.VerificationSpec;
// End of sign-in imports
// Help (ui/help and the screens it opens)
import com.zenberel.delivery.navigation.ChangeLanguageNavigation;
import com.zenberel.delivery.ui.country.change_language_flow.ChangeLanguageActivity;
// End of help imports
// Time slots
import com.zenberel.delivery.model.timeslots.TagResourceFactory;
import com.zenberel.delivery.model.timeslots.TimeSlotCalendarProviderFactory;
import com.zenberel.delivery.model.timeslots.TimeSlotListProviderFactory;
import com.zenberel.delivery.model.timeslots.TimeSlotsManagerFactory;
import com.zenberel.delivery.model.timeslots.TimeSlotsProviderFactory;
import com.zenberel.delivery.model.timeslots.TimeslotProvider;
import com.zenberel.delivery.model.timeslots.calendar.TimeSlotCalendarProvider;
import com.zenberel.delivery.model.timeslots.list.TimeSlotListProvider;
import com.zenberel.delivery.model.timeslots.local.TagResource;
import com.zenberel.delivery.model.timeslots.TimeslotsProvider;
import com.zenberel.delivery.model.onboarding.OnboardingApi;
import com.zenberel.delivery.model.onboarding.OnboardingProvider;
import com.zenberel.delivery.navigation.TimeSlotsScreenFactory;
import com.zenberel.delivery.navigation.TimeslotsFlowScreenFactory;
import com.zenberel.delivery.navigation.TimeslotsListScreenFactory;
import com.zenberel.delivery.navigation.TimeslotsRepeatBookingScreenFactory;
import com.zenberel.delivery.navigation.TimeslotsTagInfoScreenFactory;
import com.zenberel.delivery.ui.onboarding.OnboardingScreen;
import com.zenberel.delivery.ui.timeslots.booking.TimeslotBookingFragment;
import com.zenberel.delivery.ui.timeslots.booking.TimeslotBookingModule;
import com.zenberel.delivery.ui.timeslots.booking.TimeslotBookingScreen;
import com.zenberel.delivery.ui.timeslots.calendar.CalendarScreenFactory;
import com.zenberel.delivery.ui.timeslots.calendar.TimeslotsCalendarFragment;
import com.zenberel.delivery.ui.timeslots.calendar.TimeslotsCalendarPresenter;
import com.zenberel.delivery.ui.timeslots.details.TimeSlotsDetailsFactory;
import com.zenberel.delivery.ui.timeslots.details.TimeslotDetailsFragment;
import com.zenberel.delivery.ui.timeslots.details.TimeslotDetailsPresenter;
import com.zenberel.delivery.ui.timeslots.filter.TimeslotsFilterFragment;
import com.zenberel.delivery.ui.timeslots.filter.TimeslotsFilterPresenter;
import com.zenberel.delivery.ui.timeslots.flow.TimeslotsFlowFragment;
import com.zenberel.delivery.ui.timeslots.flow.TimeslotsFlowPresenterFactory;
import com.zenberel.delivery.ui.timeslots.list.TimeslotsListFragment;
import com.zenberel.delivery.ui.timeslots.list.TimeslotsListPresenter;
import com.zenberel.delivery.ui.timeslots.list.TimeslotsListScreen;
import com.zenberel.delivery.ui.timeslots.repeat_booking.RepeatBookingScreen;
import com.zenberel.delivery.ui.timeslots.repeat_booking.TimeslotRepeatBookingFragment;
import com.zenberel.delivery.ui.timeslots.repeat_booking.TimeslotRepeatBookingPresenter;
import com.zenberel.delivery.ui.timeslots.taginfo.TimeslotsTagInfoFragment;
import com.zenberel.delivery.ui.timeslots.taginfo.TimeslotsTagInfoPresenterProvider;
import ru.mibetec.base.ui.trivial.TrivialBottomPanelFlowFragment;
// End of time slots imports

import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Currency;

import javax.inject.Provider;

import network.ConnectivityProvider;
import network.interceptor.ApiKeyInterceptor;
import network.interceptor.BalancerInterceptor;
import network.interceptor.DeviceIdInterceptor;
import network.interceptor.SessionInterceptor;
import network.interceptor.UserAgentInterceptor;

import profile.ProfileProvider;

import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils;
import ru.mibetec.base.formatter.datetime.DateTimeFormatter;
import ru.mibetec.base.formatter.distance.local.DistanceFormatter;
import ru.mibetec.base.formatter.phone.local.PhoneFormatUtils;
import ru.mibetec.base.model.country.Country;
import ru.mibetec.base.model.country.CountryProvider;
import ru.mibetec.base.model.country.Language;
import ru.mibetec.base.model.database.Database;
import ru.mibetec.base.model.device_id.DeviceId;
import ru.mibetec.base.model.network.NetworkClient;
import ru.mibetec.base.model.network.NetworkClientBuilder;
import ru.mibetec.base.model.network.UserAgentProvider;
import ru.mibetec.base.model.network.global_error_handler.GlobalErrorHandler;
import ru.mibetec.base.model.session.SessionProvider;
import ru.mibetec.base.model.session.SessionProviderContract;
import ru.mibetec.base.model.session.SessionStorage;
import ru.mibetec.base.translations.Translations;
import ru.mibetec.model.appconfig.AppConfigProvider;
import ru.mibetec.model.attribution.AttributionProvider;
import ru.mibetec.model.captcha.CaptchaProvider;
import ru.mibetec.model.captcha.CaptchaProviderFactory;
import ru.mibetec.model.clientinfo.ClientInfoProvider;
import ru.mibetec.model.courier.CourierProvider;
import ru.mibetec.model.courieractivity.CourierActivityApi;
import ru.mibetec.model.courieractivity.CourierActivityProvider;
import ru.mibetec.model.deviceconfiguration.info.DeviceInfoProvider;
import ru.mibetec.model.checkin.retry.worker.RetryOfflineRequestsWorker;
import ru.mibetec.model.location.LocationTrackingProvider;
import ru.mibetec.model.location.LocationTrackingProviderFactory;
import ru.mibetec.model.location.worker.UpdateTrackingParametersWorker;
import ru.mibetec.model.location.worker.UpdateTrackingParametersWorkerFactory;
import ru.mibetec.model.order.OrderModule;
import ru.mibetec.model.order.OrderProvider;
import ru.mibetec.model.order.version_history.OrderVersionHistoryProvider;
import ru.mibetec.model.order.version_history.VersionHistoryModule;
import ru.mibetec.model.region.RegionProvider;
import ru.mibetec.model.vehicle.VehicleProvider;

import startup.AppConfigStartupTask;
import startup.StartupManager;

import time.DateTimeProvider;

import update.UpdateChecker;

/**
 * Builds {@link AppComponent} the way Dagger's generated component would: module instances,
 * providers built from the factories (singletons through {@link DoubleCheck}), members injected
 * through the injectors, and a {@link DispatchingAndroidInjector} over the screens' injectors.
 * It is also the app's {@link DependenciesScopeHandler}: dropping a scope builds the component anew.
 */
public final class AppComponentFactory implements AppComponent, DependenciesScopeHandler {
  private final Application application;

  private final LifecycleCallbacks lifecycleCallbacks;

  private final ComponentInitializer componentInitializer;

  private final DatabaseModule databaseModule = new DatabaseModule();

  private final OrderModule orderModule = new OrderModule();

  private final VersionHistoryModule versionHistoryModule = new VersionHistoryModule();

  private final OrderBatchModule orderBatchModule = new OrderBatchModule();

  private final OrderListModule orderListModule = new OrderListModule();

  private Provider<Context> contextProvider;

  private Provider<Gson> gsonProvider;

  private Provider<DateTimeProvider> dateTimeProvider;

  private Provider<SessionStorage> sessionStorageProvider;

  private Provider<CacheStorage> cacheStorageProvider;

  private Provider<SessionProviderContract> sessionProvider;

  private Provider<CountryProvider> countryProvider;

  private Provider<DeviceId> deviceIdProvider;

  private Provider<GlobalErrorHandler> globalErrorHandlerProvider;

  private Provider<BalancerRuleProvider> balancerRuleProvider;

  private Provider<NetworkClientBuilder> networkClientBuilderProvider;

  private Provider<Database> databaseProvider;

  private Provider<CourierProvider> courierProvider;

  private Provider<AppConfigProvider> appConfigProvider;

  private Provider<RegionProvider> regionProvider;

  private Provider<VehicleProvider> vehicleProvider;

  private Provider<StartupManager> startupManagerProvider;

  private Provider<AutoUpdateContract> autoUpdateProvider;

  private Provider<UpdateChecker> updateCheckerProvider;

  private Provider<ContractProvider> contractProvider;

  private Provider<OrderProvider> orderProvider;

  private Provider<OrderVersionHistoryProvider> orderVersionHistoryProvider;

  private Provider<OrderBatchRepository> orderBatchProvider;

  private Provider<OrderListItemsProvider> orderListItemsProvider;

  private Provider<LocationTrackingManager> locationTrackingManagerProvider;

  private Provider<HolidayProvider> holidayProvider;

  private Provider<LocationTrackingProvider> locationTrackingProvider;

  private Provider<GeofenceController> geofenceControllerProvider;

  private Provider<BackgroundStatusProvider> backgroundStatusProvider;

  private Provider<CourierActivityProvider> courierActivityProvider;

  private Provider<CaptchaProvider> captchaProvider;

  private Provider<GlobalPushHandler> globalPushHandlerProvider;

  private Provider<ConnectivityManager> connectivityManagerProvider;

  private Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private Provider<ServerLocaleProvider> serverLocaleProvider;

  // Time slots (model/timeslots): one of each provider, shared by the tab's screens and the application.
  private final TimeSlotsProviderFactory timeSlotsModule = new TimeSlotsProviderFactory();

  private final Provider<TagResource> tagResourceProvider = DoubleCheck.provider(TagResourceFactory.create(
      timeSlotsModule, () -> networkClientBuilderProvider.get(), () -> dateTimeProvider.get()));

  private final Provider<TimeslotProvider> timeslotProvider = DoubleCheck.provider(TimeSlotsManagerFactory.create(
      timeSlotsModule, () -> networkClientBuilderProvider.get(), () -> dateTimeProvider.get(), () -> contextProvider.get(),
      this::currencyFormatter, DateTimeFormatter::new, () -> contractProvider.get(), () -> countryProvider.get(),
      () -> regionProvider.get(), tagResourceProvider, chat.ChatNavigator::new, () -> courierProvider.get()));

  private final Provider<TimeSlotCalendarProvider> timeSlotCalendarProvider = DoubleCheck.provider(TimeSlotCalendarProviderFactory.create(
      timeSlotsModule, () -> networkClientBuilderProvider.get(), () -> courierProvider.get(), () -> appConfigProvider.get(),
      () -> regionProvider.get(), () -> dateTimeProvider.get()));

  private final Provider<TimeSlotListProvider> timeSlotListProvider = DoubleCheck.provider(TimeSlotListProviderFactory.create(
      timeSlotsModule, () -> networkClientBuilderProvider.get(), () -> regionProvider.get(), () -> dateTimeProvider.get()));

  private final Provider<OnboardingProvider> onboardingProvider = DoubleCheck.provider(() -> new OnboardingProvider(
      networkClientBuilderProvider.get().createApi(OnboardingApi.class, ru.mibetec.base.model.network.ApiType.NEW_2_x, "OnboardingApi")));
  // End of time slots.

  private AppComponentFactory(Application application, LifecycleCallbacks lifecycleCallbacks,
      ComponentInitializer componentInitializer) {
    this.application = application;
    this.lifecycleCallbacks = lifecycleCallbacks;
    this.componentInitializer = componentInitializer;
    initialize();
  }

  public static Builder builder() {
    return new Builder();
  }

  private SharedPreferences preferences(String name) {
    return application.getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  private void initialize() {
    this.contextProvider = () -> application;
    this.gsonProvider = DoubleCheck.provider(Gson::new);
    this.dateTimeProvider = DoubleCheck.provider(DateTimeProvider::new);
    this.sessionStorageProvider = DoubleCheck.provider(SessionStorage::new);
    this.cacheStorageProvider = DoubleCheck.provider(() -> new CacheStorage(preferences("cache")));
    this.sessionProvider = DoubleCheck.provider(() -> new SessionProvider(preferences("session"), sessionStorageProvider.get()));
    this.countryProvider = DoubleCheck.provider(() -> new CountryProvider(application));
    this.deviceIdProvider = DoubleCheck.provider(() -> new DeviceId(application));
    this.globalErrorHandlerProvider = DoubleCheck.provider(GlobalErrorHandler::new);
    this.balancerRuleProvider = DoubleCheck.provider(BalancerRuleProvider::new);
    this.networkClientBuilderProvider = DoubleCheck.provider(() -> new NetworkClientBuilder(new NetworkClient(
        gsonProvider.get(),
        globalErrorHandlerProvider.get(),
        new UserAgentInterceptor(new UserAgentProvider()),
        new ApiKeyInterceptor(AppBuildConfig.INSTANCE.getAppToken()),
        new DeviceIdInterceptor(deviceIdProvider.get()),
        new SessionInterceptor(gsonProvider.get(), sessionProvider.get()),
        new BalancerInterceptor(balancerRuleProvider.get()))));
    this.databaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(databaseModule, contextProvider,
        () -> countryProvider.get().selectedCountry(), () -> countryProvider.get().getLanguage()));
    this.courierProvider = DoubleCheck.provider(() -> new CourierProvider(networkClientBuilderProvider.get(),
        UserStorage.preferences(application), sessionProvider.get(), deviceIdProvider.get()));
    this.serverLocaleProvider = DoubleCheck.provider(() -> new ServerLocaleProvider(networkClientBuilderProvider.get(),
        countryProvider.get()));
    this.appConfigProvider = DoubleCheck.provider(() -> new AppConfigProvider(networkClientBuilderProvider.get(),
        cacheStorageProvider.get().getPreferences(), gsonProvider.get(), dateTimeProvider.get()));
    this.regionProvider = DoubleCheck.provider(() -> new RegionProvider(networkClientBuilderProvider.get(),
        cacheStorageProvider.get().getPreferences(), gsonProvider.get()));
    this.vehicleProvider = DoubleCheck.provider(() -> new VehicleProvider(networkClientBuilderProvider.get(), dateTimeProvider.get()));
    this.startupManagerProvider = DoubleCheck.provider(() -> new StartupManager(appConfigProvider.get(), vehicleProvider.get(), regionProvider.get()));
    this.autoUpdateProvider = DoubleCheck.provider(() -> new AutoUpdateProviderFactory().createProvider(application,
        appConfigProvider.get(), globalErrorHandlerProvider.get()));
    this.updateCheckerProvider = DoubleCheck.provider(() -> new UpdateChecker(application, autoUpdateProvider.get()));
    this.contractProvider = DoubleCheck.provider(() -> new ContractProvider(
        networkClientBuilderProvider.get().createApi(ContractApi.class, ru.mibetec.base.model.network.ApiType.NEW_2_x, "ContractApi"),
        Schedulers.io()));
    this.orderProvider = DoubleCheck.provider(() -> orderModule.provideOrder(dateTimeProvider.get(),
        networkClientBuilderProvider.get(), databaseProvider.get()));
    this.orderVersionHistoryProvider = DoubleCheck.provider(() -> versionHistoryModule.provideVersionHistoryProvider(
        orderProvider.get(), databaseProvider.get(), dateTimeProvider.get()));
    this.backgroundStatusProvider = DoubleCheck.provider(() -> new BackgroundStatusProvider(application));
    this.orderBatchProvider = DoubleCheck.provider(() -> orderBatchModule.createOrderBatchProvider(
        networkClientBuilderProvider.get(), databaseProvider.get(), orderProvider.get(), dateTimeProvider.get()));
    this.orderListItemsProvider = DoubleCheck.provider(() -> orderListModule.createOrderListItemsProvider(
        courierProvider.get(), orderProvider.get(), orderBatchProvider.get(), appConfigProvider.get(),
        networkClientBuilderProvider.get(), databaseProvider.get(), dateTimeProvider.get()));
    this.locationTrackingManagerProvider = DoubleCheck.provider(() -> new LocationTrackingManager(courierProvider.get(),
        orderListItemsProvider.get(), dateTimeProvider.get(), application, LocationPermissionManager.INSTANCE,
        (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE), backgroundStatusProvider.get(),
        contractProvider.get()));
    this.locationTrackingProvider = DoubleCheck.provider(() -> new LocationTrackingProviderFactory().createLocationTrackingProvider(
        appConfigProvider.get(), dateTimeProvider.get(), application, courierActivityProvider.get(), LocationPermissionManager.INSTANCE));
    this.geofenceControllerProvider = DoubleCheck.provider(() -> new GeofenceProviderFactory().createGeofenceController(application,
        locationTrackingProvider.get(), orderListItemsProvider.get(), contractProvider.get()));
    this.holidayProvider = DoubleCheck.provider(() -> new HolidayProvider(UserStorage.preferences(application), dateTimeProvider.get()));
    this.courierActivityProvider = DoubleCheck.provider(() -> new CourierActivityProvider(
        networkClientBuilderProvider.get().createApi(CourierActivityApi.class, ru.mibetec.base.model.network.ApiType.NEW_2_x, "CourierActivityApi"),
        backgroundStatusProvider.get(), Schedulers.io()));
    this.captchaProvider = DoubleCheck.provider(() -> (CaptchaProvider) new CaptchaProviderFactory().createCaptchaProvider(
        networkClientBuilderProvider.get(), globalErrorHandlerProvider.get()));
    this.globalPushHandlerProvider = DoubleCheck.provider(GlobalPushHandler::new);
    this.connectivityManagerProvider = () -> (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
    this.androidInjectorProvider = DoubleCheck.provider(() -> DispatchingAndroidInjector_Factory.newInstance(
        androidInjectorFactories(), Collections.emptyMap()));
  }

  /** The screens' injectors, by class: each sets the fields its screen declares. */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> androidInjectorFactories() {
    Map<Class<?>, Provider<AndroidInjector.Factory<?>>> factories = new HashMap<>();
    // Main screen (ui/main)
    bind(factories, MainActivity.class, activity -> {
      activity.setSession(sessionProvider.get());
      activity.setStore(mainStore());
      activity.setViewStateMapper(new com.zenberel.delivery.ui.main.store.MainViewStateMapper(new StringResources(activity)));
    });
    // The signed-out flow (ui/unauthorized) and its screens (navigation/UnauthorizedScreenFactory).
    bind(factories, UnauthorizedFlowFragment.class, f -> f.setPresenterProvider(() -> new UnauthorizedFlowPresenterFactory()
        .createPresenter(f, courierProvider.get(), countryProvider.get(), new UnauthorizedScreenFactory(),
            new StringResources(f.requireContext()), this, appConfigProvider.get())));
    // Language selection before sign-in: the flow (its presenter reports to the hosting flow through
    // the fragment's RegistrationParamHolder) and the list of languages it opens.
    bind(factories, com.zenberel.delivery.ui.country.select_language_flow.SelectLanguageFlowFragment.class, f -> {
      f.setCountryProvider(countryProvider.get());
      f.setPresenterProvider(() -> new com.zenberel.delivery.ui.country.select_language_flow.SelectLanguageFlowPresenter(
          f.getInnerNavigation().getRouter(), f.getRegistrationParamHolder(),
          new com.zenberel.delivery.navigation.LanguageScreenFactory(),
          serverLocaleProvider.get()));
    });
    bind(factories, com.zenberel.delivery.ui.country.language.LanguageFragment.class, f -> f.setServerLocaleProvider(
        serverLocaleProvider.get()));
    // Signed-out flow, country area: restore session and country selection.
    bind(factories, com.zenberel.delivery.ui.restore_session.RestoreSessionFragment.class, f -> f.setPresenterProvider(
        () -> new com.zenberel.delivery.ui.restore_session.RestoreSessionPresenter(f.getAppCoordinator(), application,
            com.zenberel.delivery.model.restore_session.RestoreSessionFactory.provideRestoreSession(
                new com.zenberel.delivery.model.restore_session.RestoreSessionModule(), deviceIdProvider.get(),
                countryProvider.get(), networkClientBuilderProvider.get().getNetworkClient(),
                new ru.mibetec.model.courier.remote.CourierAdapters.FullModel(), application))));
    bind(factories, com.zenberel.delivery.ui.country.select_country_flow.SelectCountryFlowFragment.class, f -> f.setPresenterProvider(
        () -> new com.zenberel.delivery.ui.country.select_country_flow.SelectCountryFlowPresenter(
            f.getInnerNavigation().getRouter(), new com.zenberel.delivery.navigation.SelectCountryNavigation(),
            f.getCountryCallbacks())));
    // Sign-in (ui/authorization): the authorization flow, its phone-number screen and the marketing
    // consent screen, and the courier's registration forms (model/registration/form/RegistrationFormProvider,
    // one provider for the country chosen when sign-in opens). Of the flow's destinations only those
    // that build are given (the code screen waits on HelpActivity).
    Provider<MarketingSettingsProvider> marketingSettings = DoubleCheck.provider(() -> new MarketingSettingsProvider(preferences("marketing")));
    Provider<RegistrationRepository> registration = DoubleCheck.provider(() -> new RegistrationRepository(
        networkClientBuilderProvider.get(), courierProvider.get(), marketingSettings.get()));
    Provider<RegistrationFormProvider2> registrationForms = DoubleCheck.provider(() -> new RegistrationFormProvider(
        appConfigProvider.get(), regionProvider.get(), new AbTestingProvider(deviceIdProvider.get()), application,
        countryProvider.get().selectedCountry()));
    AuthorizationFlowScreenFactory authorizationScreens = new AuthorizationFlowScreenFactory() {
      @Override public Screen numberScreen(RegistrationForm.Version formVersion, boolean needShowRequestSource) {
        return new NumberFragmentFactory(formVersion, needShowRequestSource);
      }
      @Override public Screen marketingSettingsScreen() { return new MarketingSettingsScreen(); }
      @Override public Screen verifyScreen(RegistrationForm.Version formVersion, String phoneNumber, String quarantineMessage,
          boolean needShowRequestSource, VerificationSpec spec) { throw leftOut("VerifyPhoneScreen"); }
      @Override public Screen accountSecurityFlowScreen() { throw leftOut("AccountSecurityFlowScreen"); }
      @Override public Screen helpScreen() { throw leftOut("HelpScreen"); }
      @Override public Screen districtScreen() { throw leftOut("DistrictScreen"); }
      @Override public Screen registrationScreen(VerificationSpec spec) { throw leftOut("RegistrationFormFragmentFactory"); }
      @Override public Screen registrationV2Screen(VerificationSpec spec) { throw leftOut("RegistrationV2Screen"); }
      private IllegalStateException leftOut(String screen) {
        return new IllegalStateException(screen + " is left out of the build");
      }
    };
    bind(factories, AuthorizationFlowFragment.class, f -> f.setPresenterProvider(() -> new AuthorizationFlowPresentationModule()
        .providePresenter(f, authorizationScreens, registrationForms.get(), courierProvider.get())));
    bind(factories, NumberFragment.class, f -> {
      PhoneFormatProvider phoneFormat = new PhoneFormatProvider(countryProvider.get());
      f.setPhoneFormatUtils(phoneFormat.getPhoneFormatUtils());
      f.setPresenterProvider(() -> new NumberPresentationModule().providePhonePresenter(f, appConfigProvider.get(), phoneFormat,
          registrationForms.get(), registration.get(), marketingSettings.get(), new StringResources(f.requireContext())));
    });
    bind(factories, MarketingSettingsFragment.class, f -> f.setPresenterProvider(() -> new PresenterFactory().createPresenter(
        appConfigProvider.get(), marketingSettings.get(), new StringResources(f.requireContext()),
        ((AuthorizationFlowFragment) f.requireParentFragment()).getInnerNavigation().getRouter())));
    // End of sign-in.
    // Help (ui/help): the screens the help menu opens.
    bind(factories, ChangeLanguageActivity.class, a -> {
      a.setCountryProvider(countryProvider.get());
      a.setNavigator(new ChangeLanguageNavigation());
    });
    // End of help.
    // Time slots (ui/timeslots): the tab's flow and the screens inside it, which move on through the
    // flow's router; the tag info shows in its own panel. Of the destinations only those that build are
    // given (the contracts list, top-up, web pages and the full tariff are other areas' screens).
    java.util.function.Function<androidx.fragment.app.Fragment, com.github.terrakok.cicerone.Router> timeslotsRouter =
        f -> ((TimeslotsFlowFragment) f.requireParentFragment()).getInnerNavigation().getRouter();
    CalendarScreenFactory calendarScreens = new CalendarScreenFactory() {
      @Override public Screen timeslotsCalendarScreen() { throw timeslotsLeftOut("ContractsListScreen"); }
      @Override public Screen timeslotsListScreen(org.joda.time.LocalDate date) { return new TimeslotsListScreen(date); }
      @Override public Screen topUpScreen() { throw timeslotsLeftOut("TopUpBalanceActivity"); }
      @Override public Screen webViewScreen(String url, String title, String errorMessage) { throw timeslotsLeftOut("WebViewActivity"); }
    };
    TimeSlotsDetailsFactory detailsScreens = new TimeSlotsDetailsFactory() {
      @Override public Screen createBookingScreen(com.zenberel.delivery.model.timeslots.local.TimeSlotBooking booking) { return new TimeslotBookingScreen(booking); }
      @Override public Screen createFullTariffDetailsScreen(com.zenberel.delivery.ui.timeslots.details.fulltariffdetails.FullTariffDetails details) {
        throw timeslotsLeftOut("FullTariffDetailsScreen");
      }
      @Override public Screen createOnboardingDetailsScreen(com.zenberel.delivery.model.onboarding.local.Onboarding onboarding) { return new OnboardingScreen(onboarding); }
      @Override public Screen createRepeatBookingScreen(com.zenberel.delivery.model.timeslots.local.TimeSlotBooking booking) { return new RepeatBookingScreen(booking); }
      @Override public Screen createWebViewScreen(String url, String title, String errorMessage) { throw timeslotsLeftOut("WebViewActivity"); }
    };
    bind(factories, TimeslotsFlowFragment.class, f -> f.setPresenterProvider(() -> new TimeslotsFlowPresenterFactory().createPresenter(
        f, onboardingProvider.get(), regionProvider.get(), new TimeslotsFlowScreenFactory())));
    bind(factories, TimeslotsCalendarFragment.class, f -> f.setPresenterProvider(() -> new TimeslotsCalendarPresenter(
        timeSlotCalendarProvider.get(), new DateTimeFormatter(), new StringResources(f.requireContext()), dateTimeProvider.get(),
        calendarScreens, timeslotsRouter.apply(f))));
    bind(factories, TimeslotsListFragment.class, f -> f.setPresenterProvider(() -> new TimeslotsListPresenter(f.getDay(),
        timeSlotListProvider.get(), (TimeslotsProvider) timeslotProvider.get(), new DateTimeFormatter(),
        new StringResources(f.requireContext()), new TimeslotsListScreenFactory(), timeslotsRouter.apply(f))));
    bind(factories, TimeslotDetailsFragment.class, f -> f.setPresenterProvider(() -> new TimeslotDetailsPresenter(
        f.getTimeslotDetailsArg(), timeslotProvider.get(), new DateTimeFormatter(), new StringResources(f.requireContext()),
        detailsScreens, timeslotsRouter.apply(f))));
    bind(factories, TimeslotBookingFragment.class, f -> f.setPresenterProvider(() -> new TimeslotBookingModule().providePresenter(
        f, timeslotProvider.get(), currencyFormatter(), new DateTimeFormatter(), new AbTestingProvider(deviceIdProvider.get()),
        onboardingProvider.get(), new StringResources(f.requireContext()), new TimeSlotsScreenFactory(), timeslotsRouter.apply(f))));
    bind(factories, TimeslotRepeatBookingFragment.class, f -> f.setPresenterProvider(() -> new TimeslotRepeatBookingPresenter(
        f.getTimeSlotBooking(), timeslotProvider.get(), new DateTimeFormatter(), new StringResources(f.requireContext()),
        new TimeslotsRepeatBookingScreenFactory(), timeslotsRouter.apply(f))));
    bind(factories, TimeslotsFilterFragment.class, f -> {
      f.setRegionProviderContract(regionProvider.get());
      f.setDateTimeFormatter(new DateTimeFormatter());
      f.setPresenterProvider(() -> new TimeslotsFilterPresenter(f.getDay(), (TimeslotsProvider) timeslotProvider.get(),
          timeSlotListProvider.get(), new DateTimeFormatter(), new StringResources(f.requireContext()),
          new TimeslotsTagInfoScreenFactory(), timeslotsRouter.apply(f)));
    });
    bind(factories, TimeslotsTagInfoFragment.class, f -> f.setPresenterProvider(() -> new TimeslotsTagInfoPresenterProvider().createPresenter(
        f, timeslotProvider.get(), new StringResources(f.requireContext()),
        ((TrivialBottomPanelFlowFragment) f.requireParentFragment()).getInnerNavigation().getRouter(), timeSlotListProvider.get())));
    // End of time slots.
    return factories;
  }

  // Time slots: a destination whose screen is another area's and is not built yet.
  private static IllegalStateException timeslotsLeftOut(String screen) {
    return new IllegalStateException(screen + " is left out of the build");
  }
  // End of time slots.

  /** Binds the injector of [type]: [members] sets the fields of each instance handed to it. */
  private static <T> void bind(
      Map<Class<?>, Provider<AndroidInjector.Factory<?>>> factories,
      Class<T> type,
      AndroidInjector<T> members) {
    factories.put(type, () -> (AndroidInjector.Factory<T>) instance -> members);
  }

  // Main screen (ui/main): a store for each MainActivity, fed by the providers.
  private MainStore mainStore() {
    return new MainStore(courierProvider.get(), contractProvider.get(), appConfigProvider.get(),
        orderListItemsProvider.get(), dateTimeProvider.get());
  }

  private Set<StartupTask> startupTasks() {
    return Collections.singleton(new AppConfigStartupTask(appConfigProvider.get()));
  }

  private Set<LifecycleListener> lifecycleListeners() {
    return Collections.singleton(autoUpdateProvider.get());
  }

  @Override
  public void inject(DApplication application) {
    DApplicationInjector.setUpdateChecker(application, updateCheckerProvider.get());
    DApplicationInjector.setSession(application, sessionProvider.get());
    DApplicationInjector.setGlobalPushHandler(application, globalPushHandlerProvider.get());
    DApplicationInjector.setDistanceFormatter(application, new DistanceFormatter());
    DApplicationInjector.setCurrencyFormatter(application, currencyFormatter());
    DApplicationInjector.setCountryProvider(application, countryProvider.get());
    DApplicationInjector.setStartupTasks(application, startupTasks());
    DApplicationInjector.setCourierProvider(application, courierProvider.get());
    DApplicationInjector.setLifecycleListeners(application, lifecycleListeners());
    DApplicationInjector.setGlobalErrorHandler(application, globalErrorHandlerProvider.get());
    DApplicationInjector.setCompetitorsProvider(application, new CompetitorsProvider(application, networkClientBuilderProvider.get()));
    DApplicationInjector.setRegionProvider(application, regionProvider.get());
    DApplicationInjector.setPhoneFormatter(application, new PhoneFormatUtils(countryProvider.get().selectedCountry().name()));
    DApplicationInjector.setAndroidInjector(application, androidInjectorProvider.get());
    DApplicationInjector.setClientInfoProvider(application, new ClientInfoProvider());
    DApplicationInjector.setContractProvider(application, contractProvider.get());
    DApplicationInjector.setTranslations(application, new Translations());
    DApplicationInjector.setVehicleProvider(application, vehicleProvider.get());
    DApplicationInjector.setAppConfigProvider(application, appConfigProvider.get());
    DApplicationInjector.setProfileProvider(application, new ProfileProvider(courierProvider.get()));
    DApplicationInjector.setBackgroundStatusProvider(application, backgroundStatusProvider.get());
    DApplicationInjector.setRmService(application, balancerRuleProvider.get());
    DApplicationInjector.setStartupManager(application, startupManagerProvider.get());
    DApplicationInjector.setConnectivityManager(application, connectivityManagerProvider.get());
    DApplicationInjector.setDeviceIdProvider(application, deviceIdProvider.get());
    DApplicationInjector.setDeviceInfoProvider(application, new DeviceInfoProvider(application));
    DApplicationInjector.setConnectivityProvider(application, new ConnectivityProvider(connectivityManagerProvider.get()));
    DApplicationInjector.setAttributionProvider(application, new AttributionProvider());
    DApplicationInjector.setOrderVersionHistory(application, orderVersionHistoryProvider.get());
    DApplicationInjector.setDateTimeFormatter(application, new DateTimeFormatter());
    DApplicationInjector.setCourierActivityProvider(application, courierActivityProvider.get());
    DApplicationInjector.setDateTimeProvider(application, dateTimeProvider.get());
    DApplicationInjector.setAutoUpdateManager(application, autoUpdateProvider.get());
    DApplicationInjector.setCaptchaProvider(application, captchaProvider.get());
    DApplicationInjector.setOrderListProvider(application, orderListItemsProvider.get());
    DApplicationInjector.setProfileSettingsProvider(application, new ProfileSettingsProviderFactory().createProfileSettingsProvider(
        new AbTestingProvider(deviceIdProvider.get()), networkClientBuilderProvider.get(), countryProvider.get().selectedCountry(),
        appConfigProvider.get(), serverLocaleProvider.get(),
        courierProvider.get()));
    DApplicationInjector.setPhoneMaskingProvider(application, new TelSpielNumberMaskingFactory().create(networkClientBuilderProvider.get(),
        databaseProvider.get(), appConfigProvider.get(), courierProvider.get(), dateTimeProvider.get()));
    DApplicationInjector.setContextHelper(application, new ContextHelper(application));
    DApplicationInjector.setLocationTracker(application, locationTrackingManagerProvider.get());
    DApplicationInjector.setTokenProvider(application, new PushTokenProvider(new FirebasePushTokenSource(),
        new HuaweiPushTokenSource(application, application.getPackageName())));
    DApplicationInjector.setSettingsProvider(application, new SettingsProvider(preferences("settings")));
    DApplicationInjector.setHolidayProvider(application, holidayProvider.get());
    DApplicationInjector.setWorkConfiguration(application, workConfiguration());
    DApplicationInjector.setTimeslotsProvider(application, timeslotProvider.get());
  }

  private CurrencyFormatUtils currencyFormatter() {
    Country country = countryProvider.get().selectedCountry();
    Locale locale = new Locale(countryProvider.get().getLanguage().name().toLowerCase(Locale.US), country.name());
    return new CurrencyFormatUtils(locale, Currency.getInstance(new Locale("", country.name())));
  }

  /**
   * WorkManager's configuration: each worker class goes to its factory. The check-in retry worker is
   * queued only by the check-in provider, which this component does not build yet, so its
   * dependency is never asked for.
   */
  private Configuration workConfiguration() {
    return WorkerFactoryProvider.createWorkerFactory(new WorkConfigurationProvider(),
        new RetryOfflineRequestsWorker.Factory(() -> {
          throw new IllegalStateException("No check-in provider in this component");
        }),
        (UpdateTrackingParametersWorker.Factory) UpdateTrackingParametersWorkerFactory.create(
            (context, parameters) -> new UpdateTrackingParametersWorker(context, parameters, locationTrackingManagerProvider.get())).get(),
        new HolidayWatchdogWorker.Factory(holidayProvider.get()),
        new TrackingWatchdogWorker.Factory(() -> locationTrackingManagerProvider.get()::reconcileTracking));
  }

  @Override
  public void inject(GeofenceBroadcastReceiver receiver) {
    receiver.geofenceProvider = geofenceControllerProvider.get();
  }

  @Override
  public SessionStorage sessionStorage() {
    return sessionStorageProvider.get();
  }

  @Override
  public CacheStorage cacheStorage() {
    return cacheStorageProvider.get();
  }

  @Override
  public CourierProvider courierProvider() {
    return courierProvider.get();
  }

  /** The signed-in user's data goes, the start-up work runs again, and the component is built anew. */
  @Override
  public void resetUserScope() {
    lifecycleCallbacks.onRelease();
    componentInitializer.initialize();
    lifecycleCallbacks.onRestart();
  }

  /** The database and the configs are the country's: the component is built anew for the new one. */
  @Override
  public void resetCountryScope() {
    lifecycleCallbacks.onRestart();
    lifecycleCallbacks.onRefresh();
  }

  @Override
  public void resetLanguageScope() {
    lifecycleCallbacks.onRestart();
    lifecycleCallbacks.onRefresh();
  }

  public static final class Builder {
    private Application application;

    private LifecycleCallbacks lifecycleCallbacks;

    private ComponentInitializer componentInitializer;

    private Builder() {
    }

    public Builder application(Application application) {
      this.application = application;
      return this;
    }

    public Builder lifecycleCallbacks(LifecycleCallbacks lifecycleCallbacks) {
      this.lifecycleCallbacks = lifecycleCallbacks;
      return this;
    }

    public Builder componentInitializer(ComponentInitializer componentInitializer) {
      this.componentInitializer = componentInitializer;
      return this;
    }

    public AppComponent build() {
      return new AppComponentFactory(application, lifecycleCallbacks, componentInitializer);
    }
  }
}
