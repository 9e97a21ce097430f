/*
 * Wires the app's object graph by hand. Construction runs every field initializer first and then
 * initialize(), which assigns the non-final providers. Each provider body reads other providers
 * only when it is first called, so the order of assignments matters only for eager get() calls.
 * Singletons are DoubleCheck providers and exist once per AppComponentFactory instance.
 * inject(DApplication) pulls the app-wide objects and the DispatchingAndroidInjector, whose map
 * androidInjectorFactories() builds once on first use; each entry in that map sets a screen's
 * fields when Android injection hands it the instance. The reset methods forward scope changes to
 * the lifecycle callbacks.
 */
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
import com.zenberel.delivery.model.registration.form.RegistrationFormProviderContract;
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm;
import com.zenberel.delivery.ui.authorization.AuthorizationFlowFragment;
import com.zenberel.delivery.ui.authorization.AuthorizationFlowPresentationModule;
import com.zenberel.delivery.ui.authorization.AuthorizationFlowScreenFactory;
import com.zenberel.delivery.ui.authorization.marketing_settings.MarketingSettingsFragment;
import com.zenberel.delivery.ui.authorization.marketing_settings.PresenterFactory;
import com.zenberel.delivery.ui.authorization.number.NumberFragment;
import com.zenberel.delivery.ui.authorization.number.NumberPresentationModule;
import marketing.MarketingSettingsProvider;
import phoneformat.PhoneFormatProvider;
import ru.mibetec.model.shared.registration.VerificationSpec;
import com.zenberel.delivery.navigation.VerifyNavigation;
import com.zenberel.delivery.ui.authorization.verify.RetryVerifyPhoneFlowFragment;
import com.zenberel.delivery.ui.authorization.verify.RetryVerifyPhoneFlowPresenterFactory;
import com.zenberel.delivery.ui.authorization.verify.VerifyFragment;
import com.zenberel.delivery.ui.authorization.verify.VerifyPresenter;
import coordinators.VerifyCoordinator;
import org.joda.time.Duration;
import otp.OneTimePasswordProvider;
import ru.mibetec.base.ui.base.BaseMoxyFragment;
import com.zenberel.delivery.navigation.AuthorizationScreenFactory;
import com.zenberel.delivery.navigation.RegistrationV2Navigation;
import com.zenberel.delivery.navigation.UnauthorizedRegistrationScreenFactory;
import ru.mibetec.model.account_security.AccountSecurityModule;
import ru.mibetec.model.account_security.AccountSecurityProviderFactory;
import ru.mibetec.model.account_security.AccountSecurityRepository;
import ru.mibetec.ui.account_security.flow.AccountSecurityFlowFragment;
import ru.mibetec.ui.account_security.flow.AccountSecurityFlowPresentationModule;
import com.zenberel.delivery.navigation.AccountSecurityScreenFactory;
// End of sign-in imports
// Help (ui/help and the screens it opens)
import com.zenberel.delivery.navigation.ChangeLanguageNavigation;
import com.zenberel.delivery.ui.country.change_language_flow.ChangeLanguageActivity;
import com.zenberel.delivery.model.help.HelpApi;
import com.zenberel.delivery.model.help.HelpProvider;
import com.zenberel.delivery.model.messages.report.ReportApi;
import com.zenberel.delivery.model.messages.report.ReportProviderImpl;
import com.zenberel.delivery.model.messages.topic.message.MessageTopicProvider;
import com.zenberel.delivery.model.messages.topic.message.local.MessageTopicListNetworkResource;
import com.zenberel.delivery.model.messages.topic.report.ReportTopicProvider;
import com.zenberel.delivery.model.messages.topic.report.local.ReportTopicListNetworkResource;
import com.zenberel.delivery.ui.captcha.CaptchaDialogFragment;
import com.zenberel.delivery.ui.captcha.CaptchaPresenter;
import com.zenberel.delivery.ui.help.article.HelpInstructionFragment;
import com.zenberel.delivery.ui.help.article.HelpInstructionModule;
import com.zenberel.delivery.ui.help.menu.HelpMenuFragment;
import com.zenberel.delivery.ui.help.menu.HelpMenuPresenter;
import com.zenberel.delivery.ui.messages.NewMessageActivity;
import com.zenberel.delivery.ui.messages.NewMessageActivityInjector;
import com.zenberel.delivery.ui.messages.ReportTopicsActivity;
import com.zenberel.delivery.ui.messages.ReportTopicsActivityInjector;
import messagetopic.MessageTopicApi;
import reporttopic.ReportTopicApi;
import ru.mibetec.base.model.network.ApiType;
import ru.mibetec.ui.district.DistrictFragment;
import app.autostart.AutostartProvider;
import com.zenberel.delivery.ui.notification_settings.NotificationSettingsFragment;
import com.zenberel.delivery.ui.notification_settings.NotificationSettingsModule;
import com.zenberel.delivery.ui.web_view.WebViewActivity;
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
import com.zenberel.delivery.model.onboarding.OnboardingProvider;
import com.zenberel.delivery.navigation.TimeSlotsScreenFactory;
import com.zenberel.delivery.navigation.TimeslotsFlowScreenFactory;
import com.zenberel.delivery.navigation.TimeslotsListScreenFactory;
import com.zenberel.delivery.navigation.TimeslotsRepeatBookingScreenFactory;
import com.zenberel.delivery.navigation.TimeslotsTagInfoScreenFactory;
import com.zenberel.delivery.ui.timeslots.booking.TimeslotBookingFragment;
import com.zenberel.delivery.ui.timeslots.booking.TimeslotBookingModule;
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
import com.zenberel.delivery.ui.timeslots.repeat_booking.TimeslotRepeatBookingFragment;
import com.zenberel.delivery.ui.timeslots.repeat_booking.TimeslotRepeatBookingPresenter;
import com.zenberel.delivery.ui.timeslots.taginfo.TimeslotsTagInfoFragment;
import com.zenberel.delivery.ui.timeslots.taginfo.TimeslotsTagInfoPresenterProvider;
import ru.mibetec.base.ui.trivial.TrivialBottomPanelFlowFragment;
// End of time slots imports
// Registration (ui/authorization/registration*, the camera flow, the upload screens)
import abtesting.AbTestingProvider;
import bankaccount.BankAccountFieldListener;
import com.zenberel.delivery.model.AuthorizationProvider;
import com.zenberel.delivery.model.promo.PromoCodeProvider;
import com.zenberel.delivery.model.promo.PromoCodeProviderFactory;
import com.zenberel.delivery.model.registration.RegistrationTutorialProvider;
import com.zenberel.delivery.model.registration.form.structure.RegistrationStep;
import com.zenberel.delivery.navigation.CameraNavigation;
import com.zenberel.delivery.ui.authorization.registration.RegistrationFormFragment;
import com.zenberel.delivery.ui.authorization.registration.RegistrationFormPresentationModule;
import com.zenberel.delivery.ui.authorization.registration.RegistrationScreenFactory;
import com.zenberel.delivery.ui.authorization.registration.RegistrationStepFragment;
import com.zenberel.delivery.ui.authorization.registration.RegistrationStepModule;
import com.zenberel.delivery.ui.authorization.registration.blocks.BankAccountFieldInjector;
import com.zenberel.delivery.ui.authorization.registration.blocks.RegistrationBankAccountFieldFragment;
import com.zenberel.delivery.ui.authorization.registration.blocks.RegistrationBirthdayFieldFragment;
import com.zenberel.delivery.ui.authorization.registration.blocks.RegistrationFileFieldFragment;
import com.zenberel.delivery.ui.authorization.registration.blocks.RegistrationPromoCodeFieldFragment;
import com.zenberel.delivery.ui.authorization.registration.blocks.RegistrationRegionFieldFragment;
import com.zenberel.delivery.ui.authorization.registration.blocks.RegistrationTransportTypeFieldFragment;
import com.zenberel.delivery.ui.authorization.registration_v2.RegistrationV2FlowFragment;
import com.zenberel.delivery.ui.authorization.registration_v2.RegistrationV2FlowPresentationModule;
import com.zenberel.delivery.ui.authorization.registration_v2.RegistrationV2FlowPresenterFactory;
import com.zenberel.delivery.ui.authorization.registration_v2.RegistrationV2Repository;
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.RegistrationV2CompositeStepFragment;
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.RegistrationV2CompositeStepPresenter;
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account.RegistrationV2BankAccountFieldFragment;
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account.RegistrationV2BankAccountFieldPresenterFactory;
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account_number.BankAccountNumberFieldPresenterFactory;
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account_number.RegistrationV2BankAccountNumberFieldFragment;
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account_number.RegistrationV2BankAccountNumberFieldPresenterFactory;
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account_type.BankAccountTypeFieldFragment;
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account_type.BankAccountTypeFieldPresenterFactory;
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account_type.BankAccountTypePresenterProvider;
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_selector.BankSelectorFieldFragment;
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_selector.BankSelectorFieldPresenterProvider;
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bool.RegistrationV2BoolFieldFragment;
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bool.RegistrationV2BoolFieldPresenterProvider;
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.employment_type.RegistrationV2EmploymentTypeFragment;
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.employment_type.RegistrationV2EmploymentTypePresenterProvider;
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.field_description.RegistrationV2FieldDescriptionFragment;
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.field_description.RegistrationV2FieldDescriptionPresenterFactory;
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.gst_compliance.RegistrationV2GstComplianceFieldFragment;
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.gst_compliance.RegistrationV2GstComplianceFieldPresenterFactory;
import com.zenberel.delivery.ui.authorization.registration_v2.steps.region.RegistrationV2RegionStepFragment;
import com.zenberel.delivery.ui.authorization.registration_v2.steps.region.RegistrationV2RegionStepPresentationModule;
import com.zenberel.delivery.ui.banks.BankSelectorFragment;
import com.zenberel.delivery.ui.camera.wrapper.CameraWrapperFragment;
import com.zenberel.delivery.ui.camera.wrapper.CameraWrapperPresenterProvider;
import com.zenberel.delivery.ui.util.upload.file.UploadFileFragment;
import com.zenberel.delivery.ui.util.upload.file.UploadFilePresenterFactory;
import com.zenberel.delivery.ui.util.upload.photo.UploadPhotoFragment;
import com.zenberel.delivery.ui.util.upload.photo.UploadPhotoPresenterProvider;
import ru.mibetec.base.ui.base.BaseMoxyFlowFragment;
import ru.mibetec.ui.camera.camera.CameraFragment;
import ru.mibetec.ui.camera.camera.CameraPresentationModule;
import ru.mibetec.ui.camera.camera.CameraViewModelFactory;
import ru.mibetec.ui.camera.credentials.CameraCredentialsFragment;
import ru.mibetec.ui.camera.credentials.CameraCredentialsPresentationModule;
import ru.mibetec.ui.camera.credentials.CameraCredentialsPresenterFactory;
import ru.mibetec.ui.camera.flow.CameraFlowFragment;
import ru.mibetec.ui.camera.flow.CameraFlowPresentationModule;
import ru.mibetec.ui.camera.flow.CameraFlowPresenterFactory;
import ru.mibetec.ui.camera.result_preview.CameraResultPreviewFragment;
import ru.mibetec.ui.camera.result_preview.CameraResultPreviewPresentationModule;
import ru.mibetec.ui.camera.result_preview.CameraResultPreviewPresenterFactory;
// End of registration imports
// Profile (ui/profile, ru/mibetec/ui/navigator)
import com.zenberel.delivery.ui.profile.courier_info.store.CourierInfoActionExecutor;
import com.zenberel.delivery.ui.profile.courier_info.store.CourierInfoCoordinator;
import com.zenberel.delivery.ui.profile.courier_info.store.CourierInfoScreenFactory;
import com.zenberel.delivery.ui.profile.courier_info.store.CourierInfoStateMapper;
import com.zenberel.delivery.ui.profile.courier_info.store.CourierInfoStore;
import com.zenberel.delivery.ui.profile.courier_info.view.CourierInfoFragment;
import com.zenberel.delivery.ui.profile.courier_info.view.CourierInfoScreen;
import com.zenberel.delivery.ui.profile.flow.store.FlowStore;
import com.zenberel.delivery.ui.profile.flow.view.ProfileFlowFragment;
import com.zenberel.delivery.ui.profile.flow.view.ProfileFlowScreenFactory;
import com.zenberel.delivery.navigation.ProfileScreenFactory;
import com.zenberel.delivery.navigation.CourierInfoNavigation;
import com.zenberel.delivery.ui.profile.flow.store.ProfileCoordinator;
import com.zenberel.delivery.ui.profile.quarantine.QuarantineFragment;
import com.zenberel.delivery.quarantine.data.QuarantineBindingModule;
import com.zenberel.delivery.quarantine.data.QuarantineModule;
import com.zenberel.delivery.quarantine.data.QuarantineRepository;
import com.zenberel.delivery.quarantine.data.QuarantineRepositoryFactory;
import info.InfoFragment;
import rating.RatingInfoFragment;
import analytics.AnalyticsProvider;
import storage.StorageProvider;
import com.zenberel.delivery.ui.profile.settings.SettingsFragment;
import com.zenberel.delivery.ui.profile.settings.SettingsScreen;
import com.zenberel.delivery.ui.profile.vehicle.SelectVehicleActivityKey;
import com.zenberel.delivery.ui.profile.wallet.WalletPath;
import com.zenberel.delivery.model.messages.notifications.Notification;
import points.PointsFormatProvider;
import ru.mibetec.model.bonus.BonusMessagesProvider;
import ru.mibetec.model.courier.statistics.CourierStatisticsProvider;
import templates.ApiTemplateFormatter;
import com.zenberel.delivery.model.registration.VerificationCodeProvider;
import com.zenberel.delivery.navigation.EditableSectionScreenFactory;
import com.zenberel.delivery.ui.profile.confirmemail.ConfirmEmailFragment;
import com.zenberel.delivery.ui.profile.confirmemail.ConfirmEmailPresentationModule;
import com.zenberel.delivery.ui.profile.confirmemail.ConfirmEmailViewModelFactory;
import com.zenberel.delivery.ui.profile.deletion.DeleteAccountFragment;
import com.zenberel.delivery.ui.profile.deletion.DeleteAccountPresenterFactory;
import com.zenberel.delivery.ui.profile.settings.blocks.ProfileSettingsBoolFieldFragment;
import com.zenberel.delivery.ui.profile.settings.blocks.ProfileSettingsConfirmEmailFieldFragment;
import com.zenberel.delivery.ui.profile.settings.blocks.ProfileSettingsConfirmEmailFieldModule;
import com.zenberel.delivery.ui.profile.settings.blocks.ProfileSettingsDefaultNavigatorFragment;
import com.zenberel.delivery.ui.profile.settings.blocks.ProfileSettingsDeleteAccountFragment;
import com.zenberel.delivery.ui.profile.settings.blocks.ProfileSettingsDescriptionTextFragment;
import com.zenberel.delivery.ui.profile.settings.blocks.ProfileSettingsInstructionLinkFragment;
import com.zenberel.delivery.ui.profile.settings.blocks.ProfileSettingsFullNameFieldFragment;
import com.zenberel.delivery.ui.profile.settings.blocks.ProfileSettingsPhotoFieldFragment;
import com.zenberel.delivery.ui.profile.settings.blocks.ProfileSettingsFileFieldFragment;
import com.zenberel.delivery.ui.profile.settings.blocks.ProfileSettingsDateFieldFragment;
import com.zenberel.delivery.ui.profile.settings.blocks.ProfileSettingsBankSelectorFragment;
import com.zenberel.delivery.ui.profile.settings.blocks.ProfileSettingsBankAccountTypeFragment;
import com.zenberel.delivery.ui.profile.settings.blocks.ProfileSettingsBankCardFragment;
import com.zenberel.delivery.ui.profile.settings.blocks.ProfileSettingsBackpackFragment;
import com.zenberel.delivery.ui.profile.settings.edit.backpack.obtaining.ObtainBackpackFragment;
import com.zenberel.delivery.ui.profile.settings.edit.backpack.obtaining.ObtainBackpackPresenterFactory;
import backpack.BackpacksFragment;
import com.zenberel.delivery.model.bank_card.BankCardProvider;
import com.zenberel.delivery.ui.profile.settings.editsections.flow.EditSectionsFlowFragment;
import com.zenberel.delivery.ui.profile.settings.editsections.flow.EditSectionsFlowPresenterFactory;
import com.zenberel.delivery.ui.profile.settings.editsections.root.EditSectionsRootFragment;
import com.zenberel.delivery.ui.profile.settings.editsections.root.EditSectionsRootPresentationModule;
import com.zenberel.delivery.ui.profile.settings.editsections.root.EditSectionsRootPresenterFactory;
import com.zenberel.delivery.ui.profile.vehicle.SelectVehicleActivity;
import com.zenberel.delivery.ui.profile.vehicle.SelectVehicleConfirmFragment;
import com.zenberel.delivery.ui.profile.vehicle.SelectVehicleModelFragment;
import com.zenberel.delivery.ui.profile.vehicle.SelectVehicleNumberFragment;
import com.zenberel.delivery.ui.profile.vehicle.SelectVehicleNumberFragmentInjector;
import com.zenberel.delivery.ui.profile.vehicle.SelectVehicleTypeFragment;
import html.HtmlFormatter;
import navigation.NavigatorProvider;
import ru.mibetec.ui.navigator.DefaultNavigatorProfileFragment;
import com.zenberel.delivery.navigation.ProfileHelpScreenFactory;
import ru.mibetec.ui.navigator.DefaultNavigatorProposalFragment;
import ru.mibetec.ui.navigator.SelectNavigatorFragment;
// End of profile imports
// Order details and execution (ui/orders, ui/order_bottom_button, the check-in model)
import app.balance.BalanceApi;
import chat.ChatNavigator;
import colors.ColorProvider;
import com.zenberel.delivery.model.cod.CodPaymentProvider;
import com.zenberel.delivery.model.order.invoices.InvoiceApi;
import com.zenberel.delivery.model.order.invoices.InvoiceProvider;
import com.zenberel.delivery.model.order.waiting.PaidWaitingProvider;
import com.zenberel.delivery.ui.lateness.LatenessDialogFragment;
import com.zenberel.delivery.ui.order_bottom_button.ActionButtonFactory;
import com.zenberel.delivery.ui.orders.AbandonConfirmationDialogFragment;
import com.zenberel.delivery.ui.orders.AbandonSuccessfulDialogFragment;
import com.zenberel.delivery.ui.orders.CheckInDialogFragment;
import com.zenberel.delivery.ui.orders.DeferredRatingChangeDialogFragment;
import com.zenberel.delivery.ui.orders.OrderActionPresenter;
import com.zenberel.delivery.ui.orders.OrderDetailsActivity;
import com.zenberel.delivery.ui.orders.OrderDetailsActivityInjector;
import com.zenberel.delivery.ui.orders.OrderDetailsTabFragment;
import com.zenberel.delivery.ui.orders.OrderDetailsTabFragmentInjector;
import com.zenberel.delivery.ui.orders.detail.OrderInformationFragment;
import com.zenberel.delivery.ui.orders.detail.OrderInformationFragmentInjector;
import com.zenberel.delivery.ui.orders.instructions.OrderInstructionsFragment;
import com.zenberel.delivery.ui.orders.rate.RateClientFragment;
import com.zenberel.delivery.ui.orders.rate.RateClientViewModelFactory;
import com.zenberel.delivery.ui.orders.rate.RateClientViewModelFactory2;
import com.zenberel.delivery.ui.orders.transactions.OrderDetailsTransactionsFragment;
import com.zenberel.delivery.ui.orders.imgallery.ImageGalleryInjector;
import com.zenberel.delivery.ui.orders.imgallery.InvisibleMileGalleryActivity;
import com.zenberel.delivery.ui.transactions.TransactionsFragment;
import mapping.DeliveryMapper;
import orderdetail.OrderDetailItemsMapper;
import points.PointsFormatProvider;
import ru.mibetec.base.utils.PermissionChecker;
import ru.mibetec.model.checkin.CheckInProvider;
import ru.mibetec.model.checkin.CheckInProviderFactory;
import ru.mibetec.model.checkin.retry.CheckInRetryManager;
import ru.mibetec.model.edit_order.EditOrderProvider;
import templates.ApiTemplateFormatter;
// End of order details imports
// Background work and the app's guards
import cancellation.CancellationMessageProvider;
import chat.ChatNavigator;
import com.zenberel.delivery.location.LocationTrackingService;
import com.zenberel.delivery.model.app_review.AppReviewProvider;
import com.zenberel.delivery.model.messages.notifications.NotificationsList;
import com.zenberel.delivery.model.messages.report.ReportProvider;
import com.zenberel.delivery.notifications.action_push.ActionPushHandlerFactory;
import com.zenberel.delivery.notifications.action_push.ActionPushHandlerModule;
import com.zenberel.delivery.notifications.display.AppNotificationDisplay;
import com.zenberel.delivery.notifications.push_services.FirebaseNotificationService;
import com.zenberel.delivery.notifications.push_services.FirebaseNotificationServiceInjector;
import com.zenberel.delivery.notifications.push_services.HuaweiNotificationService;
import com.zenberel.delivery.notifications.push_services.NotificationServicePresenter;
import com.zenberel.delivery.notifications.push_services.NotificationServicePresenterFactory;
import com.zenberel.delivery.notifications.push_services.NotificationServicePresenterModule;
import com.zenberel.delivery.ui.autoupdate.required.RequiredUpdateFragment;
import com.zenberel.delivery.ui.autoupdate.required.RequiredUpdatePresenter;
import com.zenberel.delivery.ui.invalid_installation.InvalidInstallationActivity;
import com.zenberel.delivery.ui.order_popup.OrderPopupHandler;
import ru.mibetec.model.InstallationProvider;
import ru.mibetec.model.account_security.AccountSecurityProvider;
import ru.mibetec.model.token.PushTokenRepository;
// End of background imports
// Check-in and cash on delivery (ui/checkin, ui/order_checkin)
import com.squareup.picasso.Picasso;
import com.zenberel.delivery.model.cod.CodPaymentApi;
import com.zenberel.delivery.ui.checkin.card.CardCheckInFragment;
import com.zenberel.delivery.ui.checkin.card.CardCheckInPresenterProvider;
import com.zenberel.delivery.ui.checkin.clientcode.ClientCodeCheckInActivity;
import com.zenberel.delivery.ui.checkin.code.CodeCheckInDialogFragment;
import com.zenberel.delivery.ui.checkin.code.CodeCheckInFragment;
import com.zenberel.delivery.ui.checkin.code.CodeCheckInPresenterFactory;
import com.zenberel.delivery.ui.checkin.delayed.DelayedCheckInFragment;
import com.zenberel.delivery.ui.checkin.delayed.DelayedCheckInPresenterFactory;
import com.zenberel.delivery.ui.checkin.delayed.EditPhoneFragment;
import com.zenberel.delivery.ui.checkin.oy_app.OyAppCheckInFragment;
import com.zenberel.delivery.ui.checkin.oy_app.OyAppCheckInModule;
import com.zenberel.delivery.ui.order_checkin.flow.CheckInFlowFragment;
import com.zenberel.delivery.ui.order_checkin.flow.CheckInFlowPresenterFactory;
import com.zenberel.delivery.ui.order_checkin.package_verification.PackageVerificationFragment;
import com.zenberel.delivery.ui.order_checkin.package_verification.PackageVerificationPresentationModule;
import com.zenberel.delivery.ui.order_checkin.type_selection.CheckInTypeFragment;
import com.zenberel.delivery.ui.order_checkin.type_selection.CheckInTypePresentationModule;
import com.zenberel.delivery.ui.orders.HandSignatureActivity;
import com.zenberel.delivery.ui.orders.HandSignatureActivityInjector;
import ru.mibetec.base.utils.PicassoProvider;
import ru.mibetec.model.package_verification.PackageVerificationApi;
import ru.mibetec.model.package_verification.PackageVerificationProvider;
// End of check-in imports
// Taxi mode
import com.zenberel.delivery.model.AuthorizationProvider;
import com.zenberel.delivery.navigation.TaxiHomeScreenFactory;
import com.zenberel.delivery.navigation.TaxiOrdersScreenFactory;
import com.zenberel.delivery.ui.taxi.autoassign.TaxiAutoAssignFragment;
import com.zenberel.delivery.ui.taxi.autoassign.TaxiAutoAssignPresenterFactory;
import com.zenberel.delivery.ui.taxi.home.TaxiHomeFragment;
import com.zenberel.delivery.ui.taxi.home.TaxiHomeModule;
import com.zenberel.delivery.ui.taxi.home.TaxiHomePrefs;
import com.zenberel.delivery.ui.taxi.home_flow.TaxiHomeFlowFragment;
import com.zenberel.delivery.ui.taxi.home_flow.TaxiHomeFlowModule;
import com.zenberel.delivery.ui.taxi.orders_flow.TaxiOrdersFlowFragment;
import com.zenberel.delivery.ui.taxi.orders_flow.TaxiOrdersFlowPresenter;
import ru.mibetec.base.ui.trivial.TrivialBottomPanelFlowFragment;
import ru.mibetec.model.heatmap.HeatmapModule;
import ru.mibetec.model.heatmap.HeatmapProvider;
import ru.mibetec.model.heatmap.HeatmapProviderFactory;
import ru.mibetec.model.surgepricing.local.SurgePricingIndicatorProvider;
import ru.mibetec.ui.surgepricing.SurgePricingIndicatorFragment;
import ru.mibetec.ui.surgepricing.SurgePricingIndicatorPresenter;
// End of taxi mode imports
// Money (ui/profile/wallet, ui/top_up, ui/profile/promo_code, the statistics, the bonuses)
import com.zenberel.delivery.model.promo.IPromoCodeProvider;
import com.zenberel.delivery.model.top_up.TopUpProvider;
import com.zenberel.delivery.model.top_up.TopUpProviderMapper;
import com.zenberel.delivery.model.top_up.TopUpServiceFactory;
import com.zenberel.delivery.ui.profile.promo_code.PromoCodeFragment;
import com.zenberel.delivery.ui.profile.promo_code.PromoCodeFragmentFactory;
import com.zenberel.delivery.ui.profile.promo_code.PromoCodeModule;
import com.zenberel.delivery.ui.top_up.flow.TopUpFlowFragment;
import com.zenberel.delivery.ui.top_up.flow.TopUpFlowPresenterProvider;
import com.zenberel.delivery.ui.top_up.parameters.TopUpParametersFragment;
import com.zenberel.delivery.ui.top_up.parameters.TopUpParametersPresentationModule;
import com.zenberel.delivery.navigation.AppLinkScreenFactory;
import com.zenberel.delivery.navigation.WalletNavigation;
import com.zenberel.delivery.ui.profile.wallet.balance_picker.BalancePickerFragment;
import com.zenberel.delivery.ui.profile.wallet.flow.view.WalletFlowFragment;
import com.zenberel.delivery.ui.profile.wallet.flow.viewmodel.WalletFlowPresentationModule;
import com.zenberel.delivery.ui.profile.wallet.payout_details.view.PayoutDetailsFragment;
import com.zenberel.delivery.ui.profile.wallet.payout_history.view.PayoutHistoryFragment;
import com.zenberel.delivery.ui.profile.wallet.transactions.view.BalanceFragment;
import com.zenberel.delivery.ui.profile.wallet.vacs.VacsFragment;
import com.zenberel.delivery.ui.profile.wallet.withdrawal.WithdrawalFragment;
import ru.mibetec.model.courier.PayoutTransactionsProvider;
import ru.mibetec.model.courier.PayoutTransactionsProviderFactory;
import ru.mibetec.model.withdraw.WithdrawProvider;
import wallet.WalletPathScreen;
import com.zenberel.delivery.ui.profile.gst.agreement.GoodsAndServicesTaxAgreementFragment;
import com.zenberel.delivery.ui.profile.gst.agreement.GoodsAndServicesTaxPresenterFactory;
import com.zenberel.delivery.navigation.StatisticsLinkScreenFactory;
import ru.mibetec.model.courier.statistics.CourierStatisticsApi;
import ru.mibetec.ui.courier.statistics.CourierStatisticsFragment;
import ru.mibetec.ui.courier.statistics.CourierStatisticsFragmentFactory;
import ru.mibetec.ui.courier.statistics.CourierStatisticsPresentationModule;
import com.zenberel.delivery.ui.profile.gst.form.GoodsAndServicesTaxFormFragment;
import com.zenberel.delivery.ui.profile.gst.form.GoodsAndServicesTaxFormPresenter;
import ru.mibetec.model.gst.report.GoodsAndServicesTaxModule;
import ru.mibetec.model.gst.report.GoodsAndServicesTaxProvider;
import ru.mibetec.model.gst.report.GoodsAndServicesTaxProviderFactory;
import com.zenberel.delivery.navigation.BonusesNavigation;
import com.zenberel.delivery.ui.profile.bonuses.view.BonusesFragment;
import com.zenberel.delivery.ui.profile.bonuses.viewmodel.BonusesInteractorFactory;
import com.zenberel.delivery.ui.profile.bonuses.viewmodel.BonusesPresentationModule;
import com.zenberel.delivery.ui.profile.bonuses.viewmodel.BonusesViewModelFactory;
import ru.mibetec.model.bonus.BonusApi;
import ru.mibetec.model.bonus.BonusProvider;
import ru.mibetec.model.bonus.FinishedBonusesProvider;
// End of money imports

// Order batches and offers
import app.ondemand.OnDemandApi;
import com.zenberel.delivery.model.dynamic_pricing_popup.DynamicPricingPopupProviderFactory;
import com.zenberel.delivery.model.on_demand_popup.OnDemandPopupProvider;
import com.zenberel.delivery.ui.order_batch.OrderBatchDetailsDependencyFactory;
import com.zenberel.delivery.ui.order_batch.OrderBatchDetailsFragment;
import com.zenberel.delivery.ui.order_batch.OrderBatchDetailsModule;
import com.zenberel.delivery.ui.order_batch.OrderBatchDetailsPresenterFactory;
import com.zenberel.delivery.ui.order_batch.abandon.AbandonOrderBatchFragment;
import com.zenberel.delivery.ui.order_batch.abandon.AbandonOrderBatchPresenterFactory;
import com.zenberel.delivery.ui.order_batch.map.OrderBatchDetailsMapFragment;
import com.zenberel.delivery.ui.order_popup.view.OrderPopupActivity;
import com.zenberel.delivery.ui.order_popup.view.OrderPopupActivityInjector;
import timezone.TimeZoneProvider;
// End of order batches and offers imports
// Contracts (ui/contract and the screens the route opens)
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import com.github.terrakok.cicerone.Router;
import com.github.terrakok.cicerone.androidx.FragmentScreen;
import com.zenberel.delivery.model.contract.manualassign.ManualAssignApi;
import com.zenberel.delivery.model.contract.manualassign.ManualAssignProvider;
import com.zenberel.delivery.model.onboarding.OnboardingProvider;
import com.zenberel.delivery.model.onboarding.local.Onboarding;
import com.zenberel.delivery.navigation.AddContractPointFlowScreenFactory;
import com.zenberel.delivery.navigation.ContractHomeScreenFactory;
import com.zenberel.delivery.ui.contract.add_contract_point.AddContractPointFlowFragment;
import com.zenberel.delivery.ui.contract.add_contract_point.AddContractPointFlowPresenter;
import com.zenberel.delivery.ui.contract.add_contract_point.AddContractPointFragment;
import com.zenberel.delivery.ui.contract.add_contract_point.AddContractPointPresentationModule;
import com.zenberel.delivery.ui.contract.details.ContractDetailsFactory;
import com.zenberel.delivery.ui.contract.details.ContractDetailsItemsBuilder;
import com.zenberel.delivery.ui.contract.details.ContractDetailsRouter;
import com.zenberel.delivery.ui.contract.details.RouteDetailsFragment;
import com.zenberel.delivery.ui.contract.details.RouteDetailsFragmentInjector;
import com.zenberel.delivery.ui.contract.flow.RouteFlowFragment;
import com.zenberel.delivery.ui.contract.flow.RouteFlowPresenterProvider;
import com.zenberel.delivery.ui.contract.home.ContractHomeNavigator;
import com.zenberel.delivery.ui.contract.home.RouteHomeFragment;
import com.zenberel.delivery.ui.contract.home.RouteHomePresenter;
import com.zenberel.delivery.ui.contract.manualassign.ManualAssignFragment;
import com.zenberel.delivery.ui.contract.manualassign.ManualAssignFragmentFactory;
import com.zenberel.delivery.ui.contract.manualassign.ManualAssignPresenterFactory;
import com.zenberel.delivery.ui.timeslots.details.fulltariffdetails.FullTariffDetails;
import colors.ColorProvider;
import gn.AddContractPointFlowListener;
import ru.mibetec.base.model.network.ApiType;
import ru.mibetec.base.ui.base.BaseMoxyFlowFragment;
import ru.mibetec.base.ui.base.BaseMoxyFragment;
import ru.mibetec.model.add_contract_point.AddContractPointApi;
import ru.mibetec.model.add_contract_point.AddContractPointProvider;
import ru.mibetec.model.geocoder.GeocoderApi;
import ru.mibetec.model.geocoder.GeocoderProvider;
import ru.mibetec.model.in_store_assignment.InStoreAssignmentApi;
import ru.mibetec.model.in_store_assignment.InStoreAssignmentProvider;
import ru.mibetec.model.in_store_assignment.local.InStoreAssignment;
import ru.mibetec.ui.address_selection.SelectAddressFragment;
import ru.mibetec.ui.address_selection.SelectAddressPresenter;
import ru.mibetec.ui.time_interval_picker.DateTimeIntervalPickerFragment;
import ru.mibetec.ui.time_interval_picker.DateTimeIntervalPickerPresenter;
import templates.ApiTemplateFormatter;
import com.zenberel.delivery.navigation.ContractDetailsNavigation;
// End of contracts imports
// In-store assignment (ui/in_store_assignment, ui/qr_scanner)
import com.zenberel.delivery.navigation.InStoreAssignmentScreenFactory;
import ru.mibetec.base.ui.base.BaseMvvmFlowFragment;
import ru.mibetec.model.in_store_assignment.InStoreAssignmentModule;
import ru.mibetec.model.in_store_assignment.InStoreAssignmentProviderFactory;
import ru.mibetec.ui.in_store_assignment.acquire_order.AcquireOrderFlowViewModelFactory;
import ru.mibetec.ui.in_store_assignment.acquire_order.AcquireOrderScreen;
import ru.mibetec.ui.in_store_assignment.acquire_order.InStoreAssignmentAcquireOrderFlowFragment;
import ru.mibetec.ui.in_store_assignment.acquire_order.InStoreAssignmentAcquireOrderFlowPresentationModule;
import ru.mibetec.ui.in_store_assignment.store_details.StoreDetailsFragment;
import ru.mibetec.ui.in_store_assignment.store_details.StoreDetailsPresenterFactory;
import ru.mibetec.ui.in_store_assignment.store_details.StoreDetailsPresenterFactory2;
import ru.mibetec.ui.in_store_assignment.store_details.StoreDetailsScreen;
import ru.mibetec.ui.qr_scanner.QrScannerFragment;
import ru.mibetec.ui.qr_scanner.QrScannerPresentationModule;
import ru.mibetec.ui.qr_scanner.QrScannerPresenterFactory;
import com.squareup.picasso.Picasso;
import com.zenberel.delivery.navigation.ReturnOptionsNavigation;
import ru.mibetec.base.ui.trivial.TrivialFlowFragment;
import ru.mibetec.model.fail_delivery.FailedDeliveryApi;
import ru.mibetec.model.fail_delivery.FailedDeliveryProvider;
import ru.mibetec.ui.return_options.ReturnOptionsFragment;
import ru.mibetec.ui.return_options.ReturnOptionsFragmentInjector;
import ru.mibetec.ui.return_options.ReturnOptionsModule;
import ru.mibetec.ui.return_options.ReturnOptionsPresenterFactory;
import com.zenberel.delivery.navigation.BigBasketNavigation;
import ru.mibetec.model.big_basket.BigBasketProvider;
import ru.mibetec.model.big_basket.BigBasketProviderFactory;
import ru.mibetec.ui.big_basket.BigBasketOpenBoxFlowFragment;
import ru.mibetec.ui.big_basket.BigBasketOpenBoxFlowPresentationModule;
import ru.mibetec.ui.big_basket.BigBasketOpenBoxFlowViewModelFactory;
// End of in-store assignment imports
// Content (onboarding, announcements, NPS survey, hyperlocal hire, notifications, app links)
import com.zenberel.delivery.navigation.NpsSurveyScreenFactory;
import ru.mibetec.model.nps_survey.NpsSurveyModule;
import ru.mibetec.model.nps_survey.NpsSurveyProvider;
import ru.mibetec.model.nps_survey.NpsSurveyProviderFactory;
import ru.mibetec.ui.nps_survey.flow.NpsSurveyFlowFragment;
import ru.mibetec.ui.nps_survey.flow.NpsSurveyFlowPresenter;
import ru.mibetec.ui.nps_survey.nps_survey_form.NpsSurveyFormFragment;
import ru.mibetec.ui.nps_survey.nps_survey_form.NpsSurveyFormPresentationModule;
import ru.mibetec.ui.nps_survey.nps_survey_form.NpsSurveyFormPresenterFactory;
import com.squareup.picasso.Picasso;
import com.zenberel.delivery.model.onboarding.OnboardingProvider;
import com.zenberel.delivery.ui.onboarding.OnboardingDialogFragment;
import com.zenberel.delivery.ui.onboarding.OnboardingPresenter;
import com.zenberel.delivery.ui.onboarding.fullscreen_image.FullscreenImageFragmentInjector;
import com.zenberel.delivery.ui.onboarding.fullscreen_image.FullscreenImageOnboardingPresenterFactory;
import com.zenberel.delivery.ui.onboarding.fullscreen_image.FullscreenImagePresenterFactory;
import com.zenberel.delivery.ui.onboarding.fullscreen_image.OnboardingFullscreenImageFragment;
import com.zenberel.delivery.ui.onboarding.fullscreen_image.OnboardingFullscreenImageModule;
import com.zenberel.delivery.ui.onboarding.regular.OnboardingRegularScreenFragment;
import com.zenberel.delivery.ui.onboarding.regular.OnboardingRegularScreenFragmentInjector;
import com.zenberel.delivery.ui.onboarding.regular.OnboardingRegularScreenModule;
import com.zenberel.delivery.ui.onboarding.regular.OnboardingRegularScreenPresenterFactory;
import com.zenberel.delivery.ui.onboarding.regular.RegularOnboardingPresenterFactory;
import com.zenberel.delivery.ui.onboarding.video.OnboardingVideoScreenFragment;
import com.zenberel.delivery.ui.onboarding.video.OnboardingVideoScreenFragmentInjector;
import com.zenberel.delivery.ui.onboarding.video.OnboardingVideoScreenModule;
import com.zenberel.delivery.ui.onboarding.video.OnboardingVideoScreenPresenterFactory;
import com.zenberel.delivery.ui.onboarding.video.VideoOnboardingPresenterFactory;
import com.zenberel.delivery.model.announcement.AnnouncementProvider;
import com.zenberel.delivery.model.announcement.AnnouncementProviderFactory;
import com.zenberel.delivery.navigation.AnnouncementScreenFactory;
import com.zenberel.delivery.navigation.AppLinkScreenFactory;
import links.LinkScreenFactory;
import ru.mibetec.ui.announcement.announcement.AnnouncementFragment;
import ru.mibetec.ui.announcement.announcement.AnnouncementPresentationModule;
import ru.mibetec.ui.announcement.announcement.AnnouncementPresenterFactory;
import ru.mibetec.ui.announcement.flow.AnnouncementFlowFragment;
import ru.mibetec.ui.announcement.flow.AnnouncementFlowPresentationModule;
import ru.mibetec.ui.announcement.flow.AnnouncementFlowViewModelFactory;
import abtesting.AbTestingProvider;
import location.LocationSource;
import ru.mibetec.base.ui.trivial.TrivialBottomPanelFlowFragment;
import ru.mibetec.model.hyperlocal.DeliveryAreaRepositoryFactory;
import ru.mibetec.model.hyperlocal.DeliveryAreaRepositoryImpl;
import ru.mibetec.model.hyperlocal.HireHyperLocalFragment;
import ru.mibetec.model.hyperlocal.HireHyperLocalPresentationModule;
import ru.mibetec.model.hyperlocal.HireHyperLocalViewModelFactory;
import ru.mibetec.model.hyperlocal.HyperLocalRepositoryFactory;
import ru.mibetec.model.hyperlocal.InputDeliveryAreaFragment;
import ru.mibetec.model.hyperlocal.InputDeliveryAreaPresentationModule;
import ru.mibetec.model.hyperlocal.InputDeliveryAreaViewModelFactory;
import com.borzodelivery.base.mvvm.ViewModelFactory;
import com.zenberel.delivery.navigation.NotificationDetailsScreenFactory;
import com.zenberel.delivery.navigation.NotificationsScreenFactory;
import com.zenberel.delivery.ui.notification_details.NotificationDetailsFragment;
import com.zenberel.delivery.ui.notification_details.viewmodel.NotificationDetailsViewModel;
import com.zenberel.delivery.ui.notifications.NotificationsFragment;
import com.zenberel.delivery.ui.notifications.viewmodel.NotificationsViewModel;
import notification.NotificationScreen;
import notificationbadge.NotificationBadgeScreen;
// End of content imports
// Waiting page (ui/waiting_page, model/waiting_page, the banned page's and the flow's navigation)
import com.squareup.picasso.Picasso;
import com.zenberel.delivery.model.waiting_page.WaitingPageProvider;
import com.zenberel.delivery.model.waiting_page.WaitingPageProviderFactory;
import com.zenberel.delivery.model.waiting_page.WaitingPageService;
import com.zenberel.delivery.model.waiting_page.WaitingPageServiceFactory;
import com.zenberel.delivery.navigation.BannedNavigation;
import com.zenberel.delivery.navigation.WaitingPageFlowNavigation;
import com.zenberel.delivery.ui.waiting_page.approved.RegistrationApprovedFragment;
import com.zenberel.delivery.ui.waiting_page.approved.RegistrationApprovedPresenterFactory;
import com.zenberel.delivery.ui.waiting_page.banned.BannedFragment;
import com.zenberel.delivery.ui.waiting_page.banned.BannedPresenterFactory;
import com.zenberel.delivery.ui.waiting_page.failed.RegistrationFailedFragment;
import com.zenberel.delivery.ui.waiting_page.failed.RegistrationFailedPresenter;
import com.zenberel.delivery.ui.waiting_page.flow.WaitingPageFlowFragment;
import com.zenberel.delivery.ui.waiting_page.flow.WaitingPageFlowPresenterFactory;
import com.zenberel.delivery.ui.waiting_page.resubmit.requisites_list.ResubmitRequisitesFragment;
import com.zenberel.delivery.ui.waiting_page.resubmit.requisites_list.ResubmitRequisitesPresenter;
import com.zenberel.delivery.ui.waiting_page.resubmit.requisites_list.blocks.WaitingPageBooleanRequisiteFragment;
import com.zenberel.delivery.ui.waiting_page.resubmit.requisites_list.blocks.WaitingPageFileRequisiteFragment;
import com.zenberel.delivery.ui.waiting_page.resubmit.requisites_list_v2.view.ResubmitRequisitesV2Fragment;
import com.zenberel.delivery.ui.waiting_page.root.WaitingPageRootFragment;
import com.zenberel.delivery.ui.waiting_page.root.WaitingPageRootPresenterFactory;
import com.zenberel.delivery.ui.waiting_page.waiting.WaitingForApprovalFragment;
import com.zenberel.delivery.ui.waiting_page.waiting.WaitingForApprovalPresentationModule;
// End of waiting page imports
// Check-in issues (ru/mibetec/ui/checkin_issues)
import com.zenberel.delivery.navigation.CheckinIssuesNavigation;
import ru.mibetec.ui.checkin_issues.CheckinIssuesFragment;
import ru.mibetec.ui.checkin_issues.CheckinIssuesPresenter;
// End of check-in issues imports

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
  /**
   * The context for every object built here: the application rather than an activity, so
   * singletons kept for the component's life hold no screen.
   */
  private final Application application;

  /**
   * Receives the scope events; the reset methods near the end call it in a fixed order.
   */
  private final LifecycleCallbacks lifecycleCallbacks;

  /**
   * Run only by resetUserScope, between its release and restart callbacks.
   */
  private final ComponentInitializer componentInitializer;

  /**
   * A new module per component, but its cache of open files lives in DatabaseModule's companion,
   * so a rebuilt component gets the same Database for the same country and language.
   */
  private final DatabaseModule databaseModule = new DatabaseModule();

  /**
   * Module objects used only by the order, version history, batch and order list providers in
   * initialize().
   */
  private final OrderModule orderModule = new OrderModule();

  private final VersionHistoryModule versionHistoryModule = new VersionHistoryModule();

  private final OrderBatchModule orderBatchModule = new OrderBatchModule();

  private final OrderListModule orderListModule = new OrderListModule();

  /**
   * Assigned in initialize(); it is not a DoubleCheck and simply returns the application on every
   * call.
   */
  private Provider<Context> contextProvider;

  /**
   * One Gson for the network client, its session interceptor, the cached app config and regions,
   * and the check-in Picasso's session interceptor.
   */
  private Provider<Gson> gsonProvider;

  private Provider<DateTimeProvider> dateTimeProvider;

  /**
   * The same SessionStorage is handed to SessionProvider and returned by sessionStorage().
   */
  private Provider<SessionStorage> sessionStorageProvider;

  /**
   * Wraps the "cache" preferences file; the app config and region providers read their stored
   * copies from it through getPreferences().
   */
  private Provider<CacheStorage> cacheStorageProvider;

  /**
   * Handed to every SessionInterceptor built here, to CourierProvider and to the application.
   */
  private Provider<SessionProviderContract> sessionProvider;

  /**
   * Holds the selected country and language. Bindings that call selectedCountry() or getLanguage()
   * while building capture the value of that moment, and objects already built keep the value they
   * were given.
   */
  private Provider<CountryProvider> countryProvider;

  /**
   * Device identity, given to the device-id interceptor, the courier, every AbTestingProvider,
   * restore session, account security and the application.
   */
  private Provider<DeviceId> deviceIdProvider;

  private Provider<GlobalErrorHandler> globalErrorHandlerProvider;

  private Provider<BalancerRuleProvider> balancerRuleProvider;

  /**
   * Every API object is created through this builder's createApi. Field initializers must reach it
   * through a lambda, because the field is assigned only when initialize() runs after them.
   */
  private Provider<NetworkClientBuilder> networkClientBuilderProvider;

  /**
   * Opened on first use for the country and language selected at that moment; the DoubleCheck then
   * keeps that file for the rest of this component's life.
   */
  private Provider<Database> databaseProvider;

  /**
   * The signed-in courier, returned by courierProvider() and read by most of the screens bound
   * below.
   */
  private Provider<CourierProvider> courierProvider;

  /**
   * The server configuration, handed at start to AppConfigStartupTask through startupTasks() and
   * read by most presenters.
   */
  private Provider<AppConfigProvider> appConfigProvider;

  private Provider<RegionProvider> regionProvider;

  private Provider<VehicleProvider> vehicleProvider;

  /**
   * Start-up work; getting it builds the app config, vehicle and region providers it takes.
   */
  private Provider<StartupManager> startupManagerProvider;

  /**
   * Both a provider and one of the application's lifecycle listeners (see lifecycleListeners());
   * the optional update dialog's presenter gets this same instance.
   */
  private Provider<AutoUpdateContract> autoUpdateProvider;

  private Provider<UpdateChecker> updateCheckerProvider;

  private Provider<ContractProvider> contractProvider;

  /**
   * Orders, built by OrderModule over the network client and the database; the version history,
   * batches and order list are built on top of this one.
   */
  private Provider<OrderProvider> orderProvider;

  private Provider<OrderVersionHistoryProvider> orderVersionHistoryProvider;

  private Provider<OrderBatchRepository> orderBatchProvider;

  private Provider<OrderListItemsProvider> orderListItemsProvider;

  /**
   * The tracking manager shared by the application and by the two tracking workers in
   * workConfiguration().
   */
  private Provider<LocationTrackingManager> locationTrackingManagerProvider;

  private Provider<HolidayProvider> holidayProvider;

  private Provider<LocationTrackingProvider> locationTrackingProvider;

  /**
   * One geofence controller, shared by GeofenceBroadcastReceiver and LocationTrackingService.
   */
  private Provider<GeofenceController> geofenceControllerProvider;

  private Provider<BackgroundStatusProvider> backgroundStatusProvider;

  private Provider<CourierActivityProvider> courierActivityProvider;

  private Provider<CaptchaProvider> captchaProvider;

  private Provider<GlobalPushHandler> globalPushHandlerProvider;

  private Provider<ConnectivityManager> connectivityManagerProvider;

  /**
   * Holds the injector the application dispatches screens through; it is built once, together with
   * every bind below.
   */
  private Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  /**
   * Server locales, read by the language screens and both profile settings providers.
   */
  private Provider<ServerLocaleProvider> serverLocaleProvider;

  // Time slots (model/timeslots): one of each provider, shared by the tab's screens and the application.
  private final TimeSlotsProviderFactory timeSlotsModule = new TimeSlotsProviderFactory();

  /**
   * Field initializers run before the constructor body, while the non-final providers are still
   * null. So each dependency on them is wrapped in a lambda that reads the field only when
   * TagResourceFactory's provider first calls it. Passing networkClientBuilderProvider itself here
   * would pass null.
   */
  private final Provider<TagResource> tagResourceProvider = DoubleCheck.provider(TagResourceFactory.create(
      timeSlotsModule, () -> networkClientBuilderProvider.get(), () -> dateTimeProvider.get()));

  /**
   * The one timeslot object for the time slots tab, contract details and the application. The list
   * and filter presenters cast this same instance to TimeslotsProvider, which succeeds only if
   * TimeSlotsManagerFactory builds a class implementing both. The method references give a fresh
   * currency formatter, DateTimeFormatter and ChatNavigator on each call.
   */
  private final Provider<TimeslotProvider> timeslotProvider = DoubleCheck.provider(TimeSlotsManagerFactory.create(
      timeSlotsModule, () -> networkClientBuilderProvider.get(), () -> dateTimeProvider.get(), () -> contextProvider.get(),
      this::currencyFormatter, DateTimeFormatter::new, () -> contractProvider.get(), () -> countryProvider.get(),
      () -> regionProvider.get(), tagResourceProvider, chat.ChatNavigator::new, () -> courierProvider.get()));

  /**
   * Calendar data, read only by TimeslotsCalendarPresenter; the same lambda wrapping applies as
   * above.
   */
  private final Provider<TimeSlotCalendarProvider> timeSlotCalendarProvider = DoubleCheck.provider(TimeSlotCalendarProviderFactory.create(
      timeSlotsModule, () -> networkClientBuilderProvider.get(), () -> courierProvider.get(), () -> appConfigProvider.get(),
      () -> regionProvider.get(), () -> dateTimeProvider.get()));

  /**
   * Day lists, shared by the list, filter and tag info presenters.
   */
  private final Provider<TimeSlotListProvider> timeSlotListProvider = DoubleCheck.provider(TimeSlotListProviderFactory.create(
      timeSlotsModule, () -> networkClientBuilderProvider.get(), () -> regionProvider.get(), () -> dateTimeProvider.get()));
  // End of time slots.
  // Order details and execution: the check-in queue, number masking, the order actions (one
  // presenter that every order screen attaches to) and cash on delivery.
  private Provider<NumberMaskingProvider> numberMaskingProvider;

  /**
   * Queues check-ins. RetryOfflineRequestsWorker, built in workConfiguration(), flushes this queue
   * through flushPendingCheckIns.
   */
  private Provider<CheckInProvider> checkInProvider;

  /**
   * One presenter instance: the order screen, the available orders' map and the offer popup all
   * receive it, so whatever it holds is seen by all three.
   */
  private Provider<OrderActionPresenter> orderActionPresenterProvider;

  /**
   * Cash on delivery, shared by the action buttons, the order details mapper and several check-in
   * presenters.
   */
  private Provider<CodPaymentProvider> codPaymentProvider;

  /**
   * One PaidWaitingProvider, shared by the action buttons, the order screen and the check-in type
   * selection.
   */
  private Provider<PaidWaitingProvider> paidWaitingProvider;

  /**
   * The ProfileSettingsProvider most screens and the application get; the upload screens use a
   * separate instance built in androidInjectorFactories().
   */
  private Provider<ProfileSettingsProvider> profileSettingsProvider;
  // End of order details providers.

  // Check-in and cash on delivery: the package check, and the images of the OY! payments.
  private Provider<PackageVerificationProvider> packageVerificationProvider;

  /**
   * The one Picasso built with the session and user-agent interceptors. Only the payment check-in
   * screen gets it; other screens use Picasso.get() or a Picasso of their own.
   */
  private Provider<Picasso> picassoProvider;
  // End of check-in providers.

  private AppComponentFactory(Application application, LifecycleCallbacks lifecycleCallbacks,
      ComponentInitializer componentInitializer) {
    this.application = application;
    this.lifecycleCallbacks = lifecycleCallbacks;
    this.componentInitializer = componentInitializer;
    // Runs after every field initializer, so when initialize() returns all providers, final and
    // assigned, are in place; nothing is built until some provider's get() is called.
    initialize();
  }

  public static Builder builder() {
    // Construction starts here: set the application, lifecycle callbacks and component initializer
    // on the Builder, then call build().
    return new Builder();
  }

  private SharedPreferences preferences(String name) {
    // One private file per name. Android returns the same SharedPreferences object for a name
    // within the process, so the several AuthorizationProvider instances built on "authorization"
    // share one store.
    return application.getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  private void initialize() {
    // No caching is needed here, since the application is already a single object.
    this.contextProvider = () -> application;
    // DoubleCheck.provider makes the first get() build the object under a lock; later calls return
    // that same object.
    this.gsonProvider = DoubleCheck.provider(Gson::new);
    this.dateTimeProvider = DoubleCheck.provider(DateTimeProvider::new);
    this.sessionStorageProvider = DoubleCheck.provider(SessionStorage::new);
    // The "cache" file is opened only when the app config or region provider first asks for it.
    this.cacheStorageProvider = DoubleCheck.provider(() -> new CacheStorage(preferences("cache")));
    // Sessions kept in the "session" preferences file, alongside the SessionStorage singleton; the
    // session interceptor and the courier read through this one object.
    this.sessionProvider = DoubleCheck.provider(() -> new SessionProvider(preferences("session"), sessionStorageProvider.get()));
    this.countryProvider = DoubleCheck.provider(() -> new CountryProvider(application));
    this.deviceIdProvider = DoubleCheck.provider(() -> new DeviceId(application));
    // One error handler, shared by the network client, auto-update, captcha and the application.
    this.globalErrorHandlerProvider = DoubleCheck.provider(GlobalErrorHandler::new);
    this.balancerRuleProvider = DoubleCheck.provider(BalancerRuleProvider::new);
    // The one network client. Its interceptors are given the user agent, the app token from
    // AppBuildConfig, the device id, the shared Gson with the session provider, and the balancer
    // rules. Getting it builds all of those singletons.
    this.networkClientBuilderProvider = DoubleCheck.provider(() -> new NetworkClientBuilder(new NetworkClient(
        gsonProvider.get(),
        globalErrorHandlerProvider.get(),
        new UserAgentInterceptor(new UserAgentProvider()),
        new ApiKeyInterceptor(AppBuildConfig.INSTANCE.getAppToken()),
        new DeviceIdInterceptor(deviceIdProvider.get()),
        new SessionInterceptor(gsonProvider.get(), sessionProvider.get()),
        new BalancerInterceptor(balancerRuleProvider.get()))));
    // Country and language are passed as lambdas, so they are read when the database is first
    // opened, not when this provider is assigned.
    this.databaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(databaseModule, contextProvider,
        () -> countryProvider.get().selectedCountry(), () -> countryProvider.get().getLanguage()));
    // The courier keeps its data in UserStorage's preferences and reaches the server through the
    // shared client, the session and the device id.
    this.courierProvider = DoubleCheck.provider(() -> new CourierProvider(networkClientBuilderProvider.get(),
        UserStorage.preferences(application), sessionProvider.get(), deviceIdProvider.get()));
    // Server locales from the shared client and the country provider; the language screens and
    // profile settings read the same instance.
    this.serverLocaleProvider = DoubleCheck.provider(() -> new ServerLocaleProvider(networkClientBuilderProvider.get(),
        countryProvider.get()));
    // The config is cached in the "cache" preferences using the shared Gson, with the date
    // provider for time checks.
    this.appConfigProvider = DoubleCheck.provider(() -> new AppConfigProvider(networkClientBuilderProvider.get(),
        cacheStorageProvider.get().getPreferences(), gsonProvider.get(), dateTimeProvider.get()));
    // Regions cached the same way as the app config, in the "cache" preferences with the shared
    // Gson.
    this.regionProvider = DoubleCheck.provider(() -> new RegionProvider(networkClientBuilderProvider.get(),
        cacheStorageProvider.get().getPreferences(), gsonProvider.get()));
    this.vehicleProvider = DoubleCheck.provider(() -> new VehicleProvider(networkClientBuilderProvider.get(), dateTimeProvider.get()));
    // Getting the start-up manager builds the config, vehicle and region providers, and through
    // them the network client.
    this.startupManagerProvider = DoubleCheck.provider(() -> new StartupManager(appConfigProvider.get(), vehicleProvider.get(), regionProvider.get()));
    // Built by its factory from the app config and the error handler; the application gets this
    // instance both as auto-update manager and as a lifecycle listener.
    this.autoUpdateProvider = DoubleCheck.provider(() -> new AutoUpdateProviderFactory().createProvider(application,
        appConfigProvider.get(), globalErrorHandlerProvider.get()));
    // Wraps the auto-update provider; the application receives it as its update checker.
    this.updateCheckerProvider = DoubleCheck.provider(() -> new UpdateChecker(application, autoUpdateProvider.get()));
    // The contract API uses the NEW_2_x API type, and the provider is given RxJava's I/O
    // scheduler.
    this.contractProvider = DoubleCheck.provider(() -> new ContractProvider(
        networkClientBuilderProvider.get().createApi(ContractApi.class, ru.mibetec.base.model.network.ApiType.NEW_2_x, "ContractApi"),
        Schedulers.io()));
    // OrderModule builds orders from the date provider, the network client and the database, so
    // the first access to orders also opens the database.
    this.orderProvider = DoubleCheck.provider(() -> orderModule.provideOrder(dateTimeProvider.get(),
        networkClientBuilderProvider.get(), databaseProvider.get()));
    // Version history over orders and the same database.
    this.orderVersionHistoryProvider = DoubleCheck.provider(() -> versionHistoryModule.provideVersionHistoryProvider(
        orderProvider.get(), databaseProvider.get(), dateTimeProvider.get()));
    this.backgroundStatusProvider = DoubleCheck.provider(() -> new BackgroundStatusProvider(application));
    // Batches need orders too; their first use builds the order provider and opens the database if
    // that has not happened yet.
    this.orderBatchProvider = DoubleCheck.provider(() -> orderBatchModule.createOrderBatchProvider(
        networkClientBuilderProvider.get(), databaseProvider.get(), orderProvider.get(), dateTimeProvider.get()));
    // The order list combines courier, orders, batches, config, network and database; most order
    // screens, tracking, geofences and the application read this one instance.
    this.orderListItemsProvider = DoubleCheck.provider(() -> orderListModule.createOrderListItemsProvider(
        courierProvider.get(), orderProvider.get(), orderBatchProvider.get(), appConfigProvider.get(),
        networkClientBuilderProvider.get(), databaseProvider.get(), dateTimeProvider.get()));
    // The tracking manager also gets the permission object, ActivityManager and background status;
    // workConfiguration() reads it for both tracking workers.
    this.locationTrackingManagerProvider = DoubleCheck.provider(() -> new LocationTrackingManager(courierProvider.get(),
        orderListItemsProvider.get(), dateTimeProvider.get(), application, LocationPermissionManager.INSTANCE,
        (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE), backgroundStatusProvider.get(),
        contractProvider.get()));
    // Reads courierActivityProvider, which is assigned a few lines below. That works because the
    // lambda reads the field only when called, after initialize() has finished.
    this.locationTrackingProvider = DoubleCheck.provider(() -> new LocationTrackingProviderFactory().createLocationTrackingProvider(
        appConfigProvider.get(), dateTimeProvider.get(), application, courierActivityProvider.get(), LocationPermissionManager.INSTANCE));
    // Geofences are fed by location tracking, the order list and contracts.
    this.geofenceControllerProvider = DoubleCheck.provider(() -> new GeofenceProviderFactory().createGeofenceController(application,
        locationTrackingProvider.get(), orderListItemsProvider.get(), contractProvider.get()));
    // Holiday state kept in UserStorage's preferences; HolidayWatchdogWorker's factory and the
    // courier info screen get this instance.
    this.holidayProvider = DoubleCheck.provider(() -> new HolidayProvider(UserStorage.preferences(application), dateTimeProvider.get()));
    // Courier activity API with RxJava's I/O scheduler and the background status; location
    // tracking and the available orders list read it.
    this.courierActivityProvider = DoubleCheck.provider(() -> new CourierActivityProvider(
        networkClientBuilderProvider.get().createApi(CourierActivityApi.class, ru.mibetec.base.model.network.ApiType.NEW_2_x, "CourierActivityApi"),
        backgroundStatusProvider.get(), Schedulers.io()));
    // The factory's result is cast to CaptchaProvider. The captcha dialog, the offer popup and the
    // application share this instance.
    this.captchaProvider = DoubleCheck.provider(() -> (CaptchaProvider) new CaptchaProviderFactory().createCaptchaProvider(
        networkClientBuilderProvider.get(), globalErrorHandlerProvider.get()));
    // One global push handler, shared by the application, the order screen, account security,
    // contract details and the push presenter.
    this.globalPushHandlerProvider = DoubleCheck.provider(GlobalPushHandler::new);
    // Not cached: the system service is asked for again on each call, and the application and its
    // ConnectivityProvider each get one.
    this.connectivityManagerProvider = () -> (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
    // These two helpers assign further plain fields; as with the fields above, the lambdas inside
    // read them only when called.
    initializeOrderDetails();
    initializeCheckIn();
    // androidInjectorFactories() runs on the first get(), not here. DoubleCheck then keeps the one
    // DispatchingAndroidInjector, and with it every map entry and every local provider captured
    // while building the map.
    this.androidInjectorProvider = DoubleCheck.provider(() -> DispatchingAndroidInjector_Factory.newInstance(
        androidInjectorFactories(), Collections.emptyMap()));
  }

  /** The screens' injectors, by class: each sets the fields its screen declares. */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> androidInjectorFactories() {
    // Keys are exact classes. DispatchingAndroidInjector looks an instance up by its own class, so
    // a subclass needs its own entry, and binding the same class twice keeps the later binding.
    Map<Class<?>, Provider<AndroidInjector.Factory<?>>> factories = new HashMap<>();
    // Main screen (ui/main)
    bind(factories, MainActivity.class, activity -> {
      // Each entry's lambda runs every time a screen instance is injected, so the get() calls
      // happen then and anything built with new is per instance.
      activity.setSession(sessionProvider.get());
      // A new MainStore for each activity instance, built by mainStore() from the shared
      // providers.
      activity.setStore(mainStore());
      activity.setViewStateMapper(new com.zenberel.delivery.ui.main.store.MainViewStateMapper(new StringResources(activity)));
      activity.setAnnouncementProvider(announcementProvider.get());
      activity.setOnboardingProvider(onboardingProvider.get());
      activity.setDeliveryAreaRepository(deliveryAreaRepository.get());
      // navigationModule is a final field, already set when this lambda runs.
      activity.setScreenFactory(navigationModule.provideMainStoreFactory());
    });
    // The signed-out flow (ui/unauthorized) and its screens (navigation/UnauthorizedScreenFactory).
    bind(factories, UnauthorizedFlowFragment.class, f -> f.setPresenterProvider(() -> new UnauthorizedFlowPresenterFactory()
        .createPresenter(f, courierProvider.get(), countryProvider.get(), navigationModule.provideUnauthorizedFlowFactory(),
            new StringResources(f.requireContext()), this, appConfigProvider.get())));
    // Language selection before sign-in: the flow (its presenter reports to the hosting flow through
    // the fragment's RegistrationParamHolder) and the list of languages it opens.
    bind(factories, com.zenberel.delivery.ui.country.select_language_flow.SelectLanguageFlowFragment.class, f -> {
      // Set at injection; the presenter below is built lazily, reading the fragment's inner router
      // and param holder only when the provider is called.
      f.setCountryProvider(countryProvider.get());
      // The language presenter gets the shared server locale provider, the same one
      // LanguageFragment receives.
      f.setPresenterProvider(() -> new com.zenberel.delivery.ui.country.select_language_flow.SelectLanguageFlowPresenter(
          f.getInnerNavigation().getRouter(), f.getRegistrationParamHolder(),
          navigationModule.provideSelectLanguageFlowFactory(),
          serverLocaleProvider.get()));
    });
    // The language list reads the same ServerLocaleProvider singleton as the flow above.
    bind(factories, com.zenberel.delivery.ui.country.language.LanguageFragment.class, f -> f.setServerLocaleProvider(
        serverLocaleProvider.get()));
    // Signed-out flow, country area: restore session and country selection.
    bind(factories, com.zenberel.delivery.ui.restore_session.RestoreSessionFragment.class, f -> f.setPresenterProvider(
        () -> new com.zenberel.delivery.ui.restore_session.RestoreSessionPresenter(f.getAppCoordinator(), application,
            com.zenberel.delivery.model.restore_session.RestoreSessionFactory.provideRestoreSession(
                new com.zenberel.delivery.model.restore_session.RestoreSessionModule(), deviceIdProvider.get(),
                countryProvider.get(), networkClientBuilderProvider.get().getNetworkClient(),
                new ru.mibetec.model.courier.remote.CourierAdapters.FullModel(), application))));
    // Country choice before sign-in: the router and callbacks come from the fragment itself, and
    // only the screen factory comes from the navigation module.
    bind(factories, com.zenberel.delivery.ui.country.select_country_flow.SelectCountryFlowFragment.class, f -> f.setPresenterProvider(
        () -> new com.zenberel.delivery.ui.country.select_country_flow.SelectCountryFlowPresenter(
            f.getInnerNavigation().getRouter(), navigationModule.provideSelectCountryFlowFactory(),
            f.getCountryCallbacks())));
    // Sign-in (ui/authorization): the authorization flow, its phone-number, code and marketing
    // consent screens, the code screen's re-verification flow, and the courier's registration forms
    // (model/registration/form/RegistrationFormProvider, one provider for the country chosen when
    // sign-in opens). The two registration destinations wait on their screens; the others
    // are the flow's real screens.
    Provider<MarketingSettingsProvider> marketingSettings = DoubleCheck.provider(() -> new MarketingSettingsProvider(preferences("marketing")));
    // Registration takes the push token repository, so the token sources are built at the first
    // registration use; it and the marketing settings are singletons of this map.
    Provider<RegistrationRepository> registration = DoubleCheck.provider(() -> new RegistrationRepository(
        networkClientBuilderProvider.get(), courierProvider.get(), marketingSettings.get(), pushTokenProvider.get()));
    // One OneTimePasswordProvider for every VerifyPresenter built from this map, for sign-in and
    // re-verification alike.
    Provider<OneTimePasswordProvider> oneTimePasswords = DoubleCheck.provider(OneTimePasswordProvider::new);
    // Built once, when the map is built, and shared by every AuthorizationFlowFragment instance.
    AuthorizationFlowScreenFactory authorizationScreens = navigationModule.provideAuthorizationFactory();
    // The flow's presenter is built lazily and also gets the registration forms and the account
    // security repository.
    bind(factories, AuthorizationFlowFragment.class, f -> f.setPresenterProvider(() -> new AuthorizationFlowPresentationModule()
        .providePresenter(f, authorizationScreens, registrationForms.get(), courierProvider.get(), accountSecurityProvider.get())));
    bind(factories, NumberFragment.class, f -> {
      // One PhoneFormatProvider per fragment, supplying both the fragment's formatter and the
      // presenter's phone format for the country selected at injection.
      PhoneFormatProvider phoneFormat = new PhoneFormatProvider(countryProvider.get());
      f.setPhoneFormatUtils(phoneFormat.getPhoneFormatUtils());
      // The number presenter reads the shared marketing settings and registration repository, the
      // same instances as the code screen.
      f.setPresenterProvider(() -> new NumberPresentationModule().providePhonePresenter(f, appConfigProvider.get(), phoneFormat,
          registrationForms.get(), registration.get(), marketingSettings.get(), new StringResources(f.requireContext())));
    });
    // The cast assumes the marketing screen's parent is an AuthorizationFlowFragment; any other
    // parent makes presenter creation throw.
    bind(factories, MarketingSettingsFragment.class, f -> f.setPresenterProvider(() -> new PresenterFactory().createPresenter(
        appConfigProvider.get(), marketingSettings.get(), new StringResources(f.requireContext()),
        ((AuthorizationFlowFragment) f.requireParentFragment()).getInnerNavigation().getRouter())));
    // The code screen reports to the flow hosting it (sign-in or re-verification).
    bind(factories, VerifyFragment.class, f -> f.setPresenterProvider(() -> new VerifyPresenter(
        (VerifyCoordinator) ((BaseMoxyFragment<?>) f.requireParentFragment()).getCoordinator(), dateTimeProvider.get(),
        f.getPhoneNumber(), f.getPredefinedCode(), f.isCodeAlreadySent(), registrationForms.get(), registration.get(),
        f.getFormVersion(), new StringResources(f.requireContext()), new DateTimeFormatter(),
        Duration.standardSeconds(appConfigProvider.get().serverConfig().getSmsRequestRefreshIntervalSeconds()),
        new PhoneFormatProvider(countryProvider.get()).getPhoneFormatUtils(), f.getVerificationSpec(), oneTimePasswords.get())));
    // The account security flow gets its screen factory with the link factory, the shared security
    // repository, and the flow built from accountSecurityModule with the global push handler.
    bind(factories, AccountSecurityFlowFragment.class, f -> f.setPresenterProvider(() -> new AccountSecurityFlowPresentationModule()
        .providePresenter(f, AccountSecurityPresenterFactory.provideAccountSecurityPresenter(navigationModule, linkScreenFactory.get()), accountSecurityProvider.get(),
            AccountSecurityFlowFactory.create(accountSecurityModule, globalPushHandlerProvider).get())));
    // The re-verification flow; a VerifyFragment inside it reports to this flow as its parent
    // coordinator.
    bind(factories, RetryVerifyPhoneFlowFragment.class, f -> f.setPresenterProvider(() -> new RetryVerifyPhoneFlowPresenterFactory()
        .createPresenter(f, VerifyFlowFactory.provideVerifyFlow(navigationModule))));
    // End of sign-in.
    // Help (ui/help): the help centre's menu (its sections from model/help/HelpProvider), the
    // instruction article, and the screens the menu opens: language, district, support messages
    // (model/messages), the captcha asked for by the backend.
    Provider<HelpProvider> help = DoubleCheck.provider(() -> new HelpProvider(
        networkClientBuilderProvider.get().createApi(HelpApi.class, ApiType.NEW_2_x, "HelpApi")));
    // Message topics cached in the database with the date provider; the first get opens the
    // country's database if it is not open yet.
    Provider<MessageTopicProvider> messageTopics = DoubleCheck.provider(() -> new MessageTopicProvider(
        new MessageTopicListNetworkResource(networkClientBuilderProvider.get().createApi(MessageTopicApi.class, ApiType.NEW_2_x,
            "MessageTopicApi"), databaseProvider.get(), dateTimeProvider.get())));
    // Report topics cached the same way as message topics, in the same database.
    Provider<ReportTopicProvider> reportTopics = DoubleCheck.provider(() -> new ReportTopicProvider(
        new ReportTopicListNetworkResource(networkClientBuilderProvider.get().createApi(ReportTopicApi.class, ApiType.NEW_2_x,
            "ReportTopicApi"), databaseProvider.get(), dateTimeProvider.get())));
    // The language change screen gets the country provider and its navigator when injected.
    bind(factories, ChangeLanguageActivity.class, a -> {
      a.setCountryProvider(countryProvider.get());
      a.setNavigator(navigationModule.provideChangeLanguageFactory());
    });
    // The help menu presenter is built at injection, not lazily, with the help type the fragment
    // holds at that moment.
    bind(factories, HelpMenuFragment.class, f -> f.setPresenter(new HelpMenuPresenter(f.getHelpType(), help.get(),
        courierProvider.get(), countryProvider.get(), new StringResources(f.requireContext()))));
    // The instruction presenter gets the country selected at injection.
    bind(factories, HelpInstructionFragment.class, f -> f.setPresenter(new HelpInstructionModule().providePresenter(
        f, countryProvider.get().selectedCountry(), new StringResources(f.requireContext()))));
    // Set straight into a public field; the district screen reads the shared region provider.
    bind(factories, DistrictFragment.class, f -> f.regionProvider = regionProvider.get());
    // The captcha presenter is built eagerly, once per dialog instance, over the shared captcha
    // provider.
    bind(factories, CaptchaDialogFragment.class, f -> f.presenter = new CaptchaPresenter(captchaProvider.get(),
        new StringResources(f.requireContext())));
    bind(factories, NewMessageActivity.class, a -> {
      // The country is read at injection, so this activity instance keeps it even if the selection
      // changes later.
      NewMessageActivityInjector.injectCountry(a, countryProvider.get().selectedCountry());
      NewMessageActivityInjector.injectTopicProvider(a, messageTopics.get());
      // reportProvider is the field also given to the push presenter, so both see the same reports
      // object.
      NewMessageActivityInjector.injectReportProvider(a, reportProvider.get());
    });
    // Report topics from the local singleton above.
    bind(factories, ReportTopicsActivity.class, a -> ReportTopicsActivityInjector.injectTopicProvider(a, reportTopics.get()));
    // The web view reads the app config from a public field.
    bind(factories, WebViewActivity.class, a -> a.appConfig = appConfigProvider.get());
    // Notification settings: AutostartProvider and strings are built over the fragment's context,
    // and the rest are the shared singletons.
    bind(factories, NotificationSettingsFragment.class, f -> f.setPresenterProvider(() -> new NotificationSettingsModule().providePresenter(
        f, courierProvider.get(), appConfigProvider.get(), countryProvider.get(), new AutostartProvider(f.requireContext()),
        new StringResources(f.requireContext()), dateTimeProvider.get())));
    // End of help.
    // Time slots (ui/timeslots): the tab's flow and the screens inside it, which move on through the
    // flow's router; the tag info shows in its own panel.
    CalendarScreenFactory calendarScreens = navigationModule.provideTimeslotsCalendarFactory();
    // Screen factories built once with the map and shared by every calendar and details screen.
    TimeSlotsDetailsFactory detailsScreens = navigationModule.provideTimeslotsDetailsFactory();
    // The flow's presenter reads onboarding and regions.
    bind(factories, TimeslotsFlowFragment.class, f -> f.setPresenterProvider(() -> new TimeslotsFlowPresenterFactory().createPresenter(
        f, onboardingProvider.get(), regionProvider.get(), navigationModule.provideTimeslotsFlowFactory())));
    // innerRouter casts the parent directly, so the calendar must be an immediate child of a
    // BaseMoxyFlowFragment.
    bind(factories, TimeslotsCalendarFragment.class, f -> f.setPresenterProvider(() -> new TimeslotsCalendarPresenter(
        timeSlotCalendarProvider.get(), new DateTimeFormatter(), new StringResources(f.requireContext()), dateTimeProvider.get(),
        calendarScreens, innerRouter(f.requireParentFragment()))));
    // The list presenter gets both the list provider and the shared timeslot object cast to
    // TimeslotsProvider.
    bind(factories, TimeslotsListFragment.class, f -> f.setPresenterProvider(() -> new TimeslotsListPresenter(f.getDay(),
        timeSlotListProvider.get(), (TimeslotsProvider) timeslotProvider.get(), new DateTimeFormatter(),
        new StringResources(f.requireContext()), navigationModule.provideTimeslotsListFactory(), innerRouter(f.requireParentFragment()))));
    // Details read their argument from the fragment when the presenter is created.
    bind(factories, TimeslotDetailsFragment.class, f -> f.setPresenterProvider(() -> new TimeslotDetailsPresenter(
        f.getTimeslotDetailsArg(), timeslotProvider.get(), new DateTimeFormatter(), new StringResources(f.requireContext()),
        detailsScreens, innerRouter(f.requireParentFragment()))));
    // Booking builds an AbTestingProvider from the device id alone, whereas the registration and
    // money screens also pass the app config.
    bind(factories, TimeslotBookingFragment.class, f -> f.setPresenterProvider(() -> new TimeslotBookingModule().providePresenter(
        f, timeslotProvider.get(), currencyFormatter(), new DateTimeFormatter(), new AbTestingProvider(deviceIdProvider.get()),
        onboardingProvider.get(), new StringResources(f.requireContext()), navigationModule.provideTimeslotsBookingFactory(), innerRouter(f.requireParentFragment()))));
    // Repeat booking reads the booking held by the fragment when its presenter is created.
    bind(factories, TimeslotRepeatBookingFragment.class, f -> f.setPresenterProvider(() -> new TimeslotRepeatBookingPresenter(
        f.getTimeSlotBooking(), timeslotProvider.get(), new DateTimeFormatter(), new StringResources(f.requireContext()),
        navigationModule.provideTimeslotsRepeatBookingFactory(), innerRouter(f.requireParentFragment()))));
    bind(factories, TimeslotsFilterFragment.class, f -> {
      // The filter fragment gets its own DateTimeFormatter, separate from the one its presenter
      // receives.
      f.setRegionProviderContract(regionProvider.get());
      f.setDateTimeFormatter(new DateTimeFormatter());
      // Like the list, the filter casts the shared timeslot object to TimeslotsProvider.
      f.setPresenterProvider(() -> new TimeslotsFilterPresenter(f.getDay(), (TimeslotsProvider) timeslotProvider.get(),
          timeSlotListProvider.get(), new DateTimeFormatter(), new StringResources(f.requireContext()),
          navigationModule.provideTimeslotsFilterFactory(), innerRouter(f.requireParentFragment())));
    });
    // Tag info shows in a bottom panel, so its parent must be a TrivialBottomPanelFlowFragment for
    // the cast to succeed.
    bind(factories, TimeslotsTagInfoFragment.class, f -> f.setPresenterProvider(() -> new TimeslotsTagInfoPresenterProvider().createPresenter(
        f, timeslotProvider.get(), new StringResources(f.requireContext()),
        ((TrivialBottomPanelFlowFragment) f.requireParentFragment()).getInnerNavigation().getRouter(), timeSlotListProvider.get())));
    // End of time slots.
    // Orders tab (ui/taking, ui/orders): the tab's flow, its pages, the active and the completed orders.
    com.zenberel.delivery.ui.taking.flow.TakingFlowScreenFactory takingScreens = navigationModule.provideTakingFlowFactory();
    // Built once with the map and shared by every completed orders list.
    com.zenberel.delivery.ui.orders.completed.CompletedOrdersNavigator completedScreens = navigationModule.provideCompletedOrdersFactory();
    // The taking flow's presenter needs only the fragment and its screen factory.
    bind(factories, com.zenberel.delivery.ui.taking.flow.TakingFlowFragment.class, f -> f.setPresenterProvider(
        () -> new com.zenberel.delivery.ui.taking.flow.TakingFlowModule().providePresenter(f, takingScreens)));
    // The orders pager's presenter needs only the page the fragment starts on.
    bind(factories, com.zenberel.delivery.ui.taking.home.OrdersFragment.class, f -> f.setPresenterProvider(
        () -> new com.zenberel.delivery.ui.taking.home.OrdersPresenter(f.getInitialPage())));
    // flowRouter finds the nearest Moxy flow above the list, however deep it is nested; formatters
    // and resources are built per presenter, and the providers are the shared singletons.
    bind(factories, com.zenberel.delivery.ui.orders.completed.CompletedOrdersListFragment.class, f -> f.setPresenterProvider(
        () -> new com.zenberel.delivery.ui.orders.completed.CompletedOrdersListPresenterFactory().create(orderListItemsProvider.get(),
            vehicleProvider.get(), countryProvider.get().selectedCountry(), new templates.ApiTemplateFormatter(new DateTimeFormatter(), currencyFormatter()),
            currencyFormatter(), new DateTimeFormatter(), completedScreens, flowRouter(f), dateTimeProvider.get(),
            new StringResources(f.requireContext()), new colors.ColorProvider(f.requireContext()), courierProvider.get(),
            new DeviceInfoProvider(application))));
    // Active orders: as with the completed list, formatters and resources are new per presenter,
    // while providers such as the order list and version history are shared.
    bind(factories, com.zenberel.delivery.ui.orders.active.ActiveOrdersListFragment.class, f -> f.setPresenterProvider(
        () -> new com.zenberel.delivery.ui.orders.active.ActiveOrdersListPresenterFactory().createPresenter(f, orderListItemsProvider.get(),
            orderVersionHistoryProvider.get(), contractProvider.get(), vehicleProvider.get(), countryProvider.get().selectedCountry(),
            new timezone.TimeZoneProvider(), dateTimeProvider.get(), new DateTimeFormatter(), currencyFormatter(),
            new StringResources(f.requireContext()), new colors.ColorProvider(f.requireContext()),
            new templates.ApiTemplateFormatter(new DateTimeFormatter(), currencyFormatter()), courierProvider.get(),
            new DeviceInfoProvider(application))));
    bind(factories, com.zenberel.delivery.ui.order_filter.OrderFiltersSelectionFragment.class, f -> {
      // A new order filter provider for each fragment instance: the factory's provider is created
      // and read here every time.
      f.setOrderFilterProvider(ru.mibetec.model.order_filter.OrderFilterProviderFactory.create(
          new ru.mibetec.model.order_filter.OrderFilterModule(), networkClientBuilderProvider).get());
      // The filter screen writes to and reads from the same order list singleton as the order
      // pages.
      f.setOrderListItemsProvider(orderListItemsProvider.get());
    });
    // End of orders tab.
    // Registration (ui/authorization/registration*): the paged form (V1) and its field screens, the
    // step-by-step form (V2), its steps and blocks, the camera flow and the requisite upload screens;
    // the phone is confirmed again (RetryVerifyPhoneFlowScreen) before the step-by-step form is sent,
    // and before the paged one is sent again when its confirmation has run out.
    Provider<AbTestingProvider> abTesting = () -> new AbTestingProvider(deviceIdProvider.get(), appConfigProvider.get());
    // One AuthorizationProvider shared by the registration screens; other screens build their own
    // over the same preferences file.
    Provider<AuthorizationProvider> authorization = DoubleCheck.provider(() -> new AuthorizationProvider(preferences("authorization")));
    // DeviceInfoProvider is a singleton only inside registration; other screens get a new one each
    // time.
    Provider<DeviceInfoProvider> deviceInfo = DoubleCheck.provider(() -> new DeviceInfoProvider(application));
    // Bank data shared by the V1 and V2 bank account fields and the bank selector.
    Provider<BankAccountFieldListener> banks = DoubleCheck.provider(() -> new BankAccountFieldListener(
        networkClientBuilderProvider.get(), dateTimeProvider.get()));
    // Cast to PromoCodeProvider from the factory's result; it is a separate instance from the
    // promoCodeProvider field that the promo code screen and bonuses use.
    Provider<PromoCodeProvider> promoCodes = DoubleCheck.provider(() -> (PromoCodeProvider) new PromoCodeProviderFactory()
        .createPromoCodeProvider(networkClientBuilderProvider.get()));
    // Distinct from the profileSettingsProvider field: this one is built with an AbTestingProvider
    // that also has the app config, and only the upload screens get it.
    Provider<ProfileSettingsProvider> profileSettings = DoubleCheck.provider(() -> new ProfileSettingsProviderFactory()
        .createProfileSettingsProvider(abTesting.get(), networkClientBuilderProvider.get(), countryProvider.get().selectedCountry(),
            appConfigProvider.get(), serverLocaleProvider.get(), courierProvider.get()));
    // The registration screen factories, built once with the map.
    RegistrationScreenFactory registrationScreens = RegistrationFlowFactory.provideRegistrationFlow(navigationModule);
    // The V2 flow's screen repository, passed to its presenter through a provider lambda.
    RegistrationV2Repository registrationV2Screens = RegistrationV2FlowFactory.provideRegistrationV2Flow(navigationModule);
    bind(factories, RegistrationFormFragment.class, f -> {
      // The form fragment and its presenter share the registration's AuthorizationProvider.
      f.setAuthorizationProvider(authorization.get());
      // The form's parent must be a Moxy flow for innerRouter; the presenter gets registration,
      // attribution, authorization and device info as well.
      f.setPresenterProvider(() -> new RegistrationFormPresentationModule().registrationFormPresenter(regionProvider.get(),
          registrationForms.get(), new PhoneFormatProvider(countryProvider.get()).getPhoneFormatUtils(),
          new StringResources(f.requireContext()), innerRouter(f.requireParentFragment()), f, registrationScreens,
          registration.get(), new AttributionProvider(), authorization.get(), deviceInfo.get()));
    });
    bind(factories, RegistrationStepFragment.class, f -> f.setPresenterProvider(() -> {
      // A fresh module per presenter: the form comes from the shared forms, and the step is
      // located through the fragment.
      RegistrationStepModule module = new RegistrationStepModule();
      RegistrationForm form = module.provideRegistrationForm(registrationForms.get());
      RegistrationStep step = module.provideRegistrationStep(f, form);
      return module.provideRegistrationStepPresenter(form, step, abTesting.get(), appConfigProvider.get(),
          new StringResources(f.requireContext()));
    }));
    // The promo code field uses the registration's own promo code instance.
    bind(factories, RegistrationPromoCodeFieldFragment.class, f -> f.setPromoCodeProvider(promoCodes.get()));
    bind(factories, RegistrationRegionFieldFragment.class, f -> f.setProvider(regionProvider.get()));
    bind(factories, RegistrationTransportTypeFieldFragment.class, f -> f.setVehicleProvider(vehicleProvider.get()));
    // File fields share the registration's DeviceInfoProvider singleton.
    bind(factories, RegistrationFileFieldFragment.class, f -> f.setDeviceInfoProvider(deviceInfo.get()));
    bind(factories, RegistrationBirthdayFieldFragment.class, f -> f.setDateFormatter(new DateTimeFormatter()));
    // The V1 bank account field gets the shared bank data through its injector.
    bind(factories, RegistrationBankAccountFieldFragment.class, f -> BankAccountFieldInjector.injectListener(f, banks.get()));
    // Every dependency is passed as a provider and resolved when the presenter is created, so the
    // router is looked up then, from the parent at that time.
    bind(factories, RegistrationV2FlowFragment.class, f -> f.setPresenterProvider(RegistrationV2FlowPresenterFactory.create(
        new RegistrationV2FlowPresentationModule(), () -> f, registrationForms, () -> innerRouter(f.requireParentFragment()),
        () -> registrationV2Screens, () -> new PhoneFormatProvider(countryProvider.get()),
        () -> new StringResources(f.requireContext()), registration, AttributionProvider::new, authorization, deviceInfo)));
    // The V2 region step reads the country selected when its presenter is created.
    bind(factories, RegistrationV2RegionStepFragment.class, f -> f.setPresenterProvider(() -> new RegistrationV2RegionStepPresentationModule()
        .registrationV2RegionStepPresenter(f, registrationForms.get(), regionProvider.get(), appConfigProvider.get(),
            countryProvider.get().selectedCountry(), abTesting.get(), new StringResources(f.requireContext()))));
    bind(factories, RegistrationV2CompositeStepFragment.class, f -> f.setPresenterProvider(() -> {
      // Reads the V2 form and the step at the fragment's index. The parent must be the
      // RegistrationV2FlowFragment, whose presenter this step reports to.
      RegistrationForm form = registrationForms.get().getForm(RegistrationForm.Version.V2);
      // Tutorial state lives in its own "registration_tutorial" preferences file.
      return new RegistrationV2CompositeStepPresenter(form, form.getStep(f.getStepIndex()),
          ((RegistrationV2FlowFragment) f.requireParentFragment()).getPresenter(),
          new RegistrationTutorialProvider(preferences("registration_tutorial")), new StringResources(f.requireContext()));
    }));
    // The V2 bank field also gets the shared bank data.
    bind(factories, RegistrationV2BankAccountFieldFragment.class, f -> f.setPresenterProvider(() ->
        new RegistrationV2BankAccountFieldPresenterFactory().createPresenter(f, registrationForms.get(), banks.get(),
            new StringResources(f.requireContext()))));
    // Provider-style factory: the fragment, forms and strings are supplied as providers.
    bind(factories, RegistrationV2BankAccountNumberFieldFragment.class, f -> f.setPresenterProvider(
        BankAccountNumberFieldPresenterFactory.create(new RegistrationV2BankAccountNumberFieldPresenterFactory(), () -> f,
            registrationForms, () -> new StringResources(f.requireContext()))));
    // Same pattern for the account type field.
    bind(factories, BankAccountTypeFieldFragment.class, f -> f.setPresenterProvider(BankAccountTypeFieldPresenterFactory.create(
        new BankAccountTypePresenterProvider(), () -> f, registrationForms, () -> new StringResources(f.requireContext()))));
    bind(factories, BankSelectorFieldFragment.class, f -> f.setPresenterProvider(() ->
        new BankSelectorFieldPresenterProvider().providePresenter(f, registrationForms.get())));
    bind(factories, BankSelectorFragment.class, f -> f.setBanksProvider(banks.get()));
    // Cast to the concrete RegistrationFormProvider, which is the class registrationForms builds,
    // so the cast holds.
    bind(factories, RegistrationV2BoolFieldFragment.class, f -> f.setPresenterProvider(() -> new RegistrationV2BoolFieldPresenterProvider()
        .createPresenter(f, (RegistrationFormProvider) registrationForms.get(), new StringResources(f.requireContext()))));
    // Same cast for the employment type block.
    bind(factories, RegistrationV2EmploymentTypeFragment.class, f -> f.setPresenterProvider(() ->
        new RegistrationV2EmploymentTypePresenterProvider().createPresenter(f, (RegistrationFormProvider) registrationForms.get(),
            new StringResources(f.requireContext()))));
    bind(factories, RegistrationV2FieldDescriptionFragment.class, f -> f.setPresenterProvider(() ->
        new RegistrationV2FieldDescriptionPresenterFactory().createPresenter(f, registrationForms.get(), new StringResources(f.requireContext()))));
    bind(factories, RegistrationV2GstComplianceFieldFragment.class, f -> f.setPresenterProvider(() ->
        new RegistrationV2GstComplianceFieldPresenterFactory().createPresenter(f, registrationForms.get(), new StringResources(f.requireContext()))));
    // The screen factory is a method reference, so the navigation module builds a new camera
    // factory for each presenter.
    bind(factories, CameraFlowFragment.class, f -> f.setPresenterProvider(CameraFlowPresenterFactory.create(
        new CameraFlowPresentationModule(), () -> f, navigationModule::provideCameraFactory, appConfigProvider)));
    bind(factories, CameraCredentialsFragment.class, f -> f.setPresenterProvider(CameraCredentialsPresenterFactory.create(
        new CameraCredentialsPresentationModule(), () -> f, () -> new StringResources(f.requireContext()))));
    // The camera screen holds a ViewModel provider rather than a presenter.
    bind(factories, CameraFragment.class, f -> f.setViewModelProvider(CameraViewModelFactory.create(
        new CameraPresentationModule(), () -> f, () -> new StringResources(f.requireContext()))));
    bind(factories, CameraResultPreviewFragment.class, f -> f.setPresenterProvider(CameraResultPreviewPresenterFactory.create(
        new CameraResultPreviewPresentationModule(), () -> f, () -> new StringResources(f.requireContext()))));
    // The wrapper reports through the nearest flow of any of the three kinds parentFlowRouter
    // knows.
    bind(factories, CameraWrapperFragment.class, f -> f.setPresenterProvider(() -> new CameraWrapperPresenterProvider()
        .createPresenter(f, parentFlowRouter(f))));
    // The upload screens get the separate profileSettings instance, and their presenters are built
    // at injection.
    bind(factories, UploadFileFragment.class, f -> f.setPresenter(new UploadFilePresenterFactory().createPresenter(
        courierProvider.get(), f, profileSettings.get(), new StringResources(f.requireContext()))));
    bind(factories, UploadPhotoFragment.class, f -> f.setPresenter(new UploadPhotoPresenterProvider().createPresenter(
        courierProvider.get(), f, profileSettings.get(), new StringResources(f.requireContext()))));
    // End of registration.
    // Profile (ui/profile): the profile tab's flow, its root screen (the courier, also inside the
    // waiting page's flow) and the screens it opens, by navigation/ProfileScreenFactory and CourierInfoNavigation.
    Provider<ProfileFlowScreenFactory> profileScreens = ProfileFlowFactory.create(navigationModule, courierProvider, profileSettingsProvider);
    // A new FlowStore for each fragment instance, over the shared profile screen factory.
    bind(factories, ProfileFlowFragment.class, f -> f.setStoreProvider(() -> FlowStore.create(f, profileScreens.get())));
    // The courier's bonuses: counted on its root screen, listed on the bonuses screen.
    Provider<BonusApi> bonusApi = DoubleCheck.provider(() -> networkClientBuilderProvider.get()
        .createApi(BonusApi.class, ApiType.NEW_2_x, "BonusApi"));
    bind(factories, CourierInfoFragment.class, f -> {
      // One StringResources for both the mapper and the store.
      StringResources strings = new StringResources(f.requireContext());
      f.setMapper(new CourierInfoStateMapper(currencyFormatter(), apiTemplateFormatter(), strings,
          new PointsFormatProvider(strings)));
      // The parent is read at injection and decides where the profile root reports.
      Fragment flow = f.requireParentFragment();
      f.setStoreProvider(() -> {
        // Inside the profile tab, the root uses the profile flow's own router and store. Inside
        // any other Moxy flow, such as the waiting page, it uses that flow's inner router and a
        // new ProfileCoordinator.
        Router router = flow instanceof ProfileFlowFragment ? ((ProfileFlowFragment) flow).getInnerNavigation().getRouter() : innerRouter(flow);
        CourierInfoCoordinator coordinator = flow instanceof ProfileFlowFragment ? ((ProfileFlowFragment) flow).getStore()
            : new ProfileCoordinator(profileScreens.get(), router);
        // Bonus messages are read over the shared bonusApi, and the store also gets notifications,
        // announcements, the order list and holidays.
        return new CourierInfoStore(new CourierInfoActionExecutor(coordinator, courierProvider.get(), apiTemplateFormatter(),
            courierStatisticsProvider.get(), appConfigProvider.get(), new BonusMessagesProvider(new BonusProvider(bonusApi.get())),
            navigationModule.provideCourierInfoStoreFactory(profileSettingsProvider.get(), linkScreenFactory.get()), router, strings,
            notificationsList.get(), announcementProvider.get(), orderListItemsProvider.get(), holidayProvider.get()));
      });
    });
    // Rating info reads only the courier.
    bind(factories, RatingInfoFragment.class, f -> f.setCourierProvider(courierProvider.get()));
    bind(factories, QuarantineFragment.class, f -> {
      f.setCourierProvider(courierProvider.get());
      // quarantineRepository is the same instance that lifecycleListeners() registers with the
      // application.
      f.setRepository(quarantineRepository.get());
    });
    bind(factories, InfoFragment.class, f -> {
      f.setCourierProvider(courierProvider.get());
      // Info reads the same holiday provider as the holiday watchdog worker.
      f.setHolidayProvider(holidayProvider.get());
    });
    bind(factories, SettingsFragment.class, f -> {
      // The settings screen gets the ProfileSettingsProvider field, the one the application holds.
      f.setProfileSettingsProvider(profileSettingsProvider.get());
      f.setCourierProvider(courierProvider.get());
    });
    // Settings: the sections' editor (a flow of the section and the e-mail confirmation) and its blocks.
    bind(factories, EditSectionsFlowFragment.class, f -> f.setPresenterProvider(() -> new EditSectionsFlowPresenterFactory()
        .createPresenter(navigationModule.provideEditSectionsFlowFactory(), f)));
    bind(factories, EditSectionsRootFragment.class, f -> {
      // Strings are built once and given to both the fragment and its presenter.
      StringResources strings = new StringResources(f.requireContext());
      f.setCourierProvider(courierProvider.get());
      f.setStringResources(strings);
      f.setProfileSettingsProvider(profileSettingsProvider.get());
      // The presenter is built lazily over the same courier and settings providers as the
      // fragment.
      f.setPresenterProvider(() -> EditSectionsRootPresenterFactory.provideEditSectionsRootPresenter(
          new EditSectionsRootPresentationModule(), courierProvider.get(), f, profileSettingsProvider.get(), strings));
    });
    bind(factories, ProfileSettingsFullNameFieldFragment.class, f -> {
      f.setCourierProvider(courierProvider.get());
      // Date and full name fields share the settings field provider.
      f.setSettingsProvider(profileSettingsProvider.get());
    });
    bind(factories, ProfileSettingsBoolFieldFragment.class, f -> {
      f.setCourierProvider(courierProvider.get());
      // The bool field reads the app config as well.
      f.setAppConfigProvider(appConfigProvider.get());
      f.setStrings(new StringResources(f.requireContext()));
    });
    bind(factories, ProfileSettingsConfirmEmailFieldFragment.class, f -> {
      f.setCourierProvider(courierProvider.get());
      f.setProfileSettingsProvider(profileSettingsProvider.get());
      f.setStrings(new StringResources(f.requireContext()));
      // The coordinator is made from the fragment itself by a new module.
      f.setCoordinator(new ProfileSettingsConfirmEmailFieldModule().coordinator(f));
    });
    bind(factories, ProfileSettingsDefaultNavigatorFragment.class, f -> {
      f.setCourierProvider(courierProvider.get());
      // The default navigator block reads the shared navigator choice.
      f.setNavigatorProviderContract(navigatorProvider.get());
    });
    bind(factories, ProfileSettingsDeleteAccountFragment.class, f -> {
      f.setCourierProvider(courierProvider.get());
      f.setStrings(new StringResources(f.requireContext()));
    });
    bind(factories, ProfileSettingsDescriptionTextFragment.class, f -> {
      f.setCourierProvider(courierProvider.get());
      f.setStrings(new StringResources(f.requireContext()));
      // A new HtmlFormatter for each description block.
      f.setHtmlFormatterContract(new HtmlFormatter());
    });
    bind(factories, ProfileSettingsInstructionLinkFragment.class, f -> {
      f.setCourierProvider(courierProvider.get());
      // The instruction link reads the app config.
      f.setAppConfigProvider(appConfigProvider.get());
    });
    // Photo and file blocks read only the courier.
    bind(factories, ProfileSettingsPhotoFieldFragment.class, f -> f.setCourierProvider(courierProvider.get()));
    bind(factories, ProfileSettingsFileFieldFragment.class, f -> f.setCourierProvider(courierProvider.get()));
    bind(factories, ProfileSettingsDateFieldFragment.class, f -> {
      f.setCourierProvider(courierProvider.get());
      f.setSettingsProvider(profileSettingsProvider.get());
    });
    bind(factories, ProfileSettingsBankSelectorFragment.class, f -> f.setCourierProvider(courierProvider.get()));
    bind(factories, ProfileSettingsBankCardFragment.class, f -> {
      f.setCourierProvider(courierProvider.get());
      f.setProfileSettingsProvider(profileSettingsProvider.get());
      f.setAppConfigProvider(appConfigProvider.get());
      // A new BankCardProvider for each fragment instance.
      f.setBankCardProvider(new BankCardProvider(networkClientBuilderProvider.get()));
    });
    bind(factories, ProfileSettingsBankAccountTypeFragment.class, f -> {
      f.setCourierProvider(courierProvider.get());
      f.setStrings(new StringResources(f.requireContext()));
      f.setProfileSettingsProvider(profileSettingsProvider.get());
    });
    // The backpack block: what the courier has of it, and its obtaining screen (the photos, the return).
    bind(factories, ProfileSettingsBackpackFragment.class, f -> f.setCourierProvider(courierProvider.get()));
    // The backpacks screen reads the courier and the app config.
    bind(factories, BackpacksFragment.class, f -> {
      f.setCourierProvider(courierProvider.get());
      f.setAppConfigProvider(appConfigProvider.get());
    });
    // Presenter built eagerly at injection.
    bind(factories, ObtainBackpackFragment.class, f -> f.setPresenter(new ObtainBackpackPresenterFactory().createPresenter(
        courierProvider.get(), f, new StringResources(f.requireContext()))));
    // The ViewModel is built lazily through the provider, with a new HtmlFormatter.
    bind(factories, ConfirmEmailFragment.class, f -> f.setViewModelProvider(() -> ConfirmEmailViewModelFactory.provideConfirmEmailViewModel(
        new ConfirmEmailPresentationModule(), f, new HtmlFormatter(), profileSettingsProvider.get(), new StringResources(f.requireContext()))));
    // Account deletion gets a new VerificationCodeProvider over the shared client.
    bind(factories, DeleteAccountFragment.class, f -> f.setPresenterProvider(() -> new DeleteAccountPresenterFactory().createPresenter(
        dateTimeProvider.get(), courierProvider.get(), new StringResources(f.requireContext()),
        new VerificationCodeProvider(networkClientBuilderProvider.get()))));
    // Vehicles: the type, the model, its confirmation, the number (add, edit, delete).
    bind(factories, SelectVehicleActivity.class, a -> a.setAppConfigProvider(appConfigProvider.get()));
    // The vehicle type screen reads vehicles, config and strings.
    bind(factories, SelectVehicleTypeFragment.class, f -> {
      f.setVehicleProvider(vehicleProvider.get());
      f.setAppConfigProvider(appConfigProvider.get());
      f.setStrings(new StringResources(f.requireContext()));
    });
    bind(factories, SelectVehicleModelFragment.class, f -> f.setVehicleProvider(vehicleProvider.get()));
    // The confirmation needs only strings.
    bind(factories, SelectVehicleConfirmFragment.class, f -> f.setStrings(new StringResources(f.requireContext())));
    bind(factories, SelectVehicleNumberFragment.class, f -> {
      // Fields are set through SelectVehicleNumberFragmentInjector; the country is captured at
      // injection.
      SelectVehicleNumberFragmentInjector.injectCourierProvider(f, courierProvider.get());
      SelectVehicleNumberFragmentInjector.injectVehicleProvider(f, vehicleProvider.get());
      SelectVehicleNumberFragmentInjector.injectAppConfig(f, appConfigProvider.get());
      SelectVehicleNumberFragmentInjector.injectCountry(f, countryProvider.get().selectedCountry());
      SelectVehicleNumberFragmentInjector.injectStrings(f, new StringResources(f.requireContext()));
    });
    // Navigators (ru/mibetec/ui/navigator): the choice of the app routes open in.
    bind(factories, SelectNavigatorFragment.class, f -> f.setNavigatorProvider(navigatorProvider.get()));
    // Every navigator screen shares the one NavigatorProvider, so a choice made on one is read by
    // the others.
    bind(factories, DefaultNavigatorProposalFragment.class, f -> f.setNavigatorProvider(navigatorProvider.get()));
    bind(factories, DefaultNavigatorProfileFragment.class, f -> f.setNavigatorProvider(navigatorProvider.get()));
    // End of profile.
    // Order details and execution (ui/orders): the order screen, its tabs and dialogs.
    bind(factories, OrderDetailsActivity.class, a -> {
      // One StringResources over the activity, shared by the action button factory and the
      // activity.
      StringResources strings = new StringResources(a);
      // A formatter bound to the shared date provider.
      OrderDetailsActivityInjector.injectDateTimeFormatter(a, new DateTimeFormatter(dateTimeProvider.get()));
      OrderDetailsActivityInjector.injectStrings(a, strings);
      // The action buttons are built from the app config, cash on delivery, paid waiting, currency
      // formatting and templates.
      OrderDetailsActivityInjector.injectActionButtonFactory(a, new ActionButtonFactory(appConfigProvider.get(), dateTimeProvider.get(),
          codPaymentProvider.get(), currencyFormatter(), new DeliveryMapper(), paidWaitingProvider.get(), strings,
          new PointsFormatProvider(strings), new ColorProvider(a), apiTemplateFormatter()));
      OrderDetailsActivityInjector.injectCountry(a, countryProvider.get().selectedCountry());
      // Order edit state kept in the "edit_order" preferences file.
      OrderDetailsActivityInjector.injectEditOrderProvider(a, new EditOrderProvider(preferences("edit_order")));
      OrderDetailsActivityInjector.injectAppConfigProvider(a, appConfigProvider.get());
      OrderDetailsActivityInjector.injectTopUpProvider(a, topUpProvider.get());
      // The shared OrderActionPresenter, injected here as the order execution manager.
      OrderDetailsActivityInjector.injectOrderExecutionManager(a, orderActionPresenterProvider.get());
      OrderDetailsActivityInjector.injectCheckInProvider(a, checkInProvider.get());
      OrderDetailsActivityInjector.injectTemplateFormatter(a, apiTemplateFormatter());
      OrderDetailsActivityInjector.injectRegionProvider(a, regionProvider.get());
      OrderDetailsActivityInjector.injectNavigatorProvider(a, navigatorProvider.get());
      // The same contract provider serves as both the contract provider and the contract state
      // provider.
      OrderDetailsActivityInjector.injectContractProvider(a, contractProvider.get());
      OrderDetailsActivityInjector.injectContractStateProvider(a, contractProvider.get());
      // A new order API object for each activity instance.
      OrderDetailsActivityInjector.injectOrderApi(a, networkClientBuilderProvider.get().createApi(api.OrderApi.class,
          ru.mibetec.base.model.network.ApiType.NEW_2_x, "OrderApi"));
      OrderDetailsActivityInjector.injectGlobalPushHandler(a, globalPushHandlerProvider.get());
      OrderDetailsActivityInjector.injectCodPaymentProvider(a, codPaymentProvider.get());
      OrderDetailsActivityInjector.injectOrderListItemsProvider(a, orderListItemsProvider.get());
      OrderDetailsActivityInjector.injectPaidWaitingProvider(a, paidWaitingProvider.get());
      OrderDetailsActivityInjector.injectOrderProvider(a, orderProvider.get());
      OrderDetailsActivityInjector.injectCourierProvider(a, courierProvider.get());
      OrderDetailsActivityInjector.injectLocationTrackingProvider(a, locationTrackingProvider.get());
      OrderDetailsActivityInjector.injectOrderVersionHistory(a, orderVersionHistoryProvider.get());
      // The order screen reads the same onboarding singleton as the time slots and contract
      // details.
      OrderDetailsActivityInjector.injectOnboardingProvider(a, onboardingProvider.get());
    });
    bind(factories, OrderInformationFragment.class, f -> {
      StringResources strings = new StringResources(f.requireContext());
      // Sets the order source every order tab shares, before the tab's own fields.
      injectOrderTab(f);
      OrderInformationFragmentInjector.injectCheckInProvider(f, checkInProvider.get());
      OrderInformationFragmentInjector.injectAppConfigProvider(f, appConfigProvider.get());
      // A new DeviceInfoProvider for each fragment instance.
      OrderInformationFragmentInjector.injectDeviceInfoProvider(f, new DeviceInfoProvider(application));
      OrderInformationFragmentInjector.injectCourierProvider(f, courierProvider.get());
      OrderInformationFragmentInjector.injectContractProvider(f, contractProvider.get());
      OrderInformationFragmentInjector.injectNavigatorProvider(f, navigatorProvider.get());
      OrderInformationFragmentInjector.injectProfileSettingsProvider(f, profileSettingsProvider.get());
      OrderInformationFragmentInjector.injectCurrencyFormatUtils(f, currencyFormatter());
      OrderInformationFragmentInjector.injectDateTimeFormatter(f, new DateTimeFormatter(dateTimeProvider.get()));
      // The shared number masking provider, also handed to check-ins and the application.
      OrderInformationFragmentInjector.injectTelSpielNumberMaskingContract(f, numberMaskingProvider.get());
      OrderInformationFragmentInjector.injectPhoneFormatProvider(f, new PhoneFormatProvider(countryProvider.get()));
      OrderInformationFragmentInjector.injectPhoneCallsTrackingProvider(f, new calltracking.PhoneCallsTrackingProvider());
      OrderInformationFragmentInjector.injectStrings(f, strings);
      // The mapper's PhoneFormatUtils takes the selected country's enum name, read at injection.
      OrderInformationFragmentInjector.injectMapper(f, new OrderDetailItemsMapper(apiTemplateFormatter(),
          appConfigProvider.get(), checkInProvider.get(), dateTimeProvider.get(), codPaymentProvider.get(),
          new ColorProvider(f.requireContext()), countryProvider.get(), courierProvider.get(), currencyFormatter(),
          new DateTimeFormatter(dateTimeProvider.get()), new PhoneFormatUtils(countryProvider.get().selectedCountry().name()),
          new PointsFormatProvider(strings), strings, vehicleProvider.get()));
    });
    // Instructions need only the shared order source, so the helper itself is the injector.
    bind(factories, OrderInstructionsFragment.class, this::injectOrderTab);
    bind(factories, OrderDetailsTransactionsFragment.class, f -> {
      injectOrderTab(f);
      f.strings = new StringResources(f.requireContext());
      // Invoices are given the app's cache directory and a new invoice API per fragment.
      f.invoiceProvider = new InvoiceProvider(networkClientBuilderProvider.get().createApi(InvoiceApi.class,
          ru.mibetec.base.model.network.ApiType.NEW_2_x, "InvoiceApi"), application.getCacheDir());
    });
    // A new balance API for each fragment instance.
    bind(factories, TransactionsFragment.class, f -> f.balanceApi = networkClientBuilderProvider.get().createApi(BalanceApi.class,
        ru.mibetec.base.model.network.ApiType.NEW_2_x, "BalanceApi"));
    // The fragment holds a provider, so the ViewModel is built when the fragment asks for it.
    bind(factories, RateClientFragment.class, f -> f.viewModelProvider = () -> RateClientViewModelFactory2.provideRateClientViewModel(
        new RateClientViewModelFactory(), networkClientBuilderProvider.get(), f, orderProvider.get(), new StringResources(f.requireContext())));
    // These dialogs need only strings built over their own context.
    bind(factories, AbandonConfirmationDialogFragment.class, f -> f.strings = new StringResources(f.requireContext()));
    bind(factories, AbandonSuccessfulDialogFragment.class, f -> f.strings = new StringResources(f.requireContext()));
    bind(factories, CheckInDialogFragment.class, f -> f.strings = new StringResources(f.requireContext()));
    bind(factories, DeferredRatingChangeDialogFragment.class, f -> f.strings = new StringResources(f.requireContext()));
    // The lateness dialog's formatter is bound to the shared date provider.
    bind(factories, LatenessDialogFragment.class, f -> f.dateTimeFormatter = new DateTimeFormatter(dateTimeProvider.get()));
    // The gallery uses Picasso's global instance.
    bind(factories, InvisibleMileGalleryActivity.class, a -> ImageGalleryInjector.injectPicasso(a, Picasso.get()));
    // End of order details.
    // Background work and the app's guards: the invalid-installation block, the push
    // services, the forced-update screen and the location tracking service.
    bind(factories, InvalidInstallationActivity.class, a -> {
      a.setStrings(new StringResources(a));
      // A new InstallationProvider over the application for each activity instance.
      a.setInstallationProvider(new InstallationProvider(application));
    });
    bind(factories, FirebaseNotificationService.class, s -> {
      // The push service shares the presenter, chat navigator, token repository and country
      // provider with the rest of the app.
      FirebaseNotificationServiceInjector.injectPresenter(s, notificationServicePresenter.get());
      FirebaseNotificationServiceInjector.injectChatNavigator(s, chatNavigator.get());
      FirebaseNotificationServiceInjector.injectTokenProvider(s, pushTokenProvider.get());
      FirebaseNotificationServiceInjector.injectCountryProvider(s, countryProvider.get());
    });
    bind(factories, HuaweiNotificationService.class, s -> {
      // The other push service gets the same presenter and token repository.
      s.setPresenter(notificationServicePresenter.get());
      s.setTokenProvider(pushTokenProvider.get());
    });
    // The forced-update presenter needs only strings.
    bind(factories, RequiredUpdateFragment.class, f -> f.setPresenter(new RequiredUpdatePresenter(new StringResources(f.requireContext()))));
    bind(factories, LocationTrackingService.class, s -> {
      s.setLocationTrackingProvider(locationTrackingProvider.get());
      // The service shares its geofence controller with GeofenceBroadcastReceiver.
      s.setGeofenceController(geofenceControllerProvider.get());
    });
    // End of background work.
    // Check-in and cash on delivery (ui/order_checkin, ui/checkin): the check-in flow and its steps,
    // the code and client code check-ins, and the card, link and OY! payments.
    bind(factories, CheckInFlowFragment.class, f -> {
      // A new ChatNavigator for each check-in flow instance.
      f.chat = new ChatNavigator();
      // The flow's presenter gets orders and the package check provider.
      f.presenterProvider = () -> new CheckInFlowPresenterFactory().createPresenter(f, orderProvider.get(),
          packageVerificationProvider.get(), new StringResources(f.requireContext()));
    });
    bind(factories, PackageVerificationFragment.class, f -> f.presenterProvider = () -> {
      // A fresh module per presenter; its parameters are read from the fragment when the presenter
      // is created.
      PackageVerificationPresentationModule module = new PackageVerificationPresentationModule();
      return module.providePresenter(f, module.provideParameters(f), new StringResources(f.requireContext()),
          packageVerificationProvider.get());
    });
    bind(factories, CheckInTypeFragment.class, f -> f.presenterProvider = () -> {
      CheckInTypePresentationModule module = new CheckInTypePresentationModule();
      // Check-in type selection gets the order execution view from the fragment, plus cash on
      // delivery and paid waiting.
      return module.providePresenter(f, module.provideParameters(f), new StringResources(f.requireContext()),
          module.provideOrderExecutionView(f), appConfigProvider.get(), codPaymentProvider.get(), paidWaitingProvider.get(),
          orderProvider.get());
    });
    // Code check-in is built lazily with the shared check-in queue and phone formatting for the
    // country selected when the presenter is built.
    bind(factories, CodeCheckInFragment.class, f -> f.presenterProvider = () -> new CodeCheckInPresenterFactory().createPresenter(
        dateTimeProvider.get(), f, checkInProvider.get(), new StringResources(f.requireContext()),
        new DateTimeFormatter(dateTimeProvider.get()), new PhoneFormatProvider(countryProvider.get()), orderProvider.get(),
        apiTemplateFormatter(), appConfigProvider.get()));
    bind(factories, CodeCheckInDialogFragment.class, f -> f.strings = new StringResources(f.requireContext()));
    // The client code activity reads the shared check-in queue and orders.
    bind(factories, ClientCodeCheckInActivity.class, a -> {
      a.checkInProvider = checkInProvider.get();
      a.orderProvider = orderProvider.get();
    });
    // Card check-in's presenter is built eagerly at injection.
    bind(factories, CardCheckInFragment.class, f -> f.presenter = new CardCheckInPresenterProvider().createPresenter(
        codPaymentProvider.get(), f, orderProvider.get(), new StringResources(f.requireContext())));
    // The delayed check-in presenter is built lazily, with phone formatting for the country
    // selected at that time.
    bind(factories, DelayedCheckInFragment.class, f -> f.presenterProvider = () -> new DelayedCheckInPresenterFactory().createPresenter(
        appConfigProvider.get(), dateTimeProvider.get(), f, new PhoneFormatProvider(countryProvider.get()), codPaymentProvider.get(),
        new StringResources(f.requireContext()), new DateTimeFormatter(dateTimeProvider.get())));
    // Phone formatting for the country selected at injection.
    bind(factories, EditPhoneFragment.class, f -> f.phoneFormatUtils = new PhoneFormatProvider(countryProvider.get()).getPhoneFormatUtils());
    bind(factories, OyAppCheckInFragment.class, f -> {
      f.presenterProvider = () -> new OyAppCheckInModule().providePresenter(f, codPaymentProvider.get(),
          new StringResources(f.requireContext()));
      // The only user of picassoProvider, the Picasso carrying the session interceptor.
      f.picasso = picassoProvider.get();
    });
    // Signature screen reads the app config.
    bind(factories, HandSignatureActivity.class, a -> HandSignatureActivityInjector.injectAppConfig(a, appConfigProvider.get()));
    // End of check-in.
    // Taxi mode: the home tab's flow and home (the map's heat maps from the backend),
    // the auto-assignment setting in its bottom panel, the surge-pricing indicator and the orders
    // tab's flow (its screens are the orders tab's pages).
    Provider<HeatmapProvider> heatmaps = DoubleCheck.provider(HeatmapProviderFactory.create(new HeatmapModule(),
        () -> appConfigProvider.get(), () -> networkClientBuilderProvider.get(), contextProvider, () -> locationTrackingProvider.get())::get);
    // The surge pricing indicator reads only the courier.
    Provider<SurgePricingIndicatorProvider> surgePricing = DoubleCheck.provider(() -> new SurgePricingIndicatorProvider(courierProvider.get()));
    // The taxi home flow's presenter needs only the fragment and its screen factory.
    bind(factories, TaxiHomeFlowFragment.class, f -> f.setPresenterProvider(() -> new TaxiHomeFlowModule().createPresenter(f,
        navigationModule.provideTaxiHomeFlowFactory())));
    // A new AuthorizationProvider and TaxiHomePrefs per presenter; the heat maps come from the
    // local provider that the available orders' map also uses.
    bind(factories, TaxiHomeFragment.class, f -> f.setPresenterProvider(() -> new TaxiHomeModule().createPresenter(
        new AuthorizationProvider(preferences("authorization")), heatmaps.get(),
        innerRouter(f.requireParentFragment()), locationTrackingProvider.get(),
        regionProvider.get(), new StringResources(f.requireContext()), courierProvider.get(), orderListItemsProvider.get(),
        notificationsList.get(), new TaxiHomePrefs(application),
        new ColorProvider(f.requireContext()))));
    // Auto-assignment must sit directly in a bottom panel flow for the cast to succeed.
    bind(factories, TaxiAutoAssignFragment.class, f -> f.setPresenterProvider(() -> new TaxiAutoAssignPresenterFactory().createPresenter(
        courierProvider.get(), ((TrivialBottomPanelFlowFragment) f.requireParentFragment()).getInnerNavigation().getRouter(),
        new StringResources(f.requireContext()))));
    // The taxi orders flow routes through its own inner router.
    bind(factories, TaxiOrdersFlowFragment.class, f -> f.setPresenterProvider(() -> new TaxiOrdersFlowPresenter(
        navigationModule.provideTaxiOrdersFlowFactory(), f.getInnerNavigation().getRouter())));
    // The indicator presenter shares the surge pricing singleton of this map.
    bind(factories, SurgePricingIndicatorFragment.class, f -> f.setPresenterProvider(() -> new SurgePricingIndicatorPresenter(
        surgePricing.get(), new StringResources(f.requireContext()))));
    // End of taxi mode.
    // Order batches and offers: a batch's details with its map and the abandon screen,
    // and the offer popping up over the app.
    OrderBatchDetailsModule orderBatchDetailsModule = new OrderBatchDetailsModule();
    // Module and view come from orderBatchDetailsModule, built once with the map; the presenter is
    // built at injection.
    bind(factories, OrderBatchDetailsFragment.class, f -> f.setPresenter(OrderBatchDetailsPresenterFactory.providePresenter(
        orderBatchDetailsModule, f, orderBatchProvider.get(), orderListItemsProvider.get(), orderVersionHistoryProvider.get(),
        appConfigProvider.get(), OrderBatchDetailsDependencyFactory.provideView(orderBatchDetailsModule, f), new TimeZoneProvider(),
        new DateTimeFormatter(dateTimeProvider.get()), currencyFormatter(), new StringResources(f.requireContext()),
        apiTemplateFormatter(), dateTimeProvider.get())));
    // The batch map reads the same batch repository as the details.
    bind(factories, OrderBatchDetailsMapFragment.class, f -> f.setOrderBatchRepository(orderBatchProvider.get()));
    // The abandon presenter is built at injection over the shared batches.
    bind(factories, AbandonOrderBatchFragment.class, f -> f.setPresenter(new AbandonOrderBatchPresenterFactory().createPresenter(
        f, orderBatchProvider.get(), currencyFormatter(), new StringResources(f.requireContext()))));
    bind(factories, OrderPopupActivity.class, a -> {
      OrderPopupActivityInjector.injectApiTemplateFormatter(a, apiTemplateFormatter());
      // The offer popup reads the shared app config, date provider and courier.
      OrderPopupActivityInjector.injectAppConfig(a, appConfigProvider.get());
      OrderPopupActivityInjector.injectDateTimeProvider(a, dateTimeProvider.get());
      OrderPopupActivityInjector.injectColorProvider(a, new ColorProvider(a));
      OrderPopupActivityInjector.injectCourierProvider(a, courierProvider.get());
      OrderPopupActivityInjector.injectCaptchaProvider(a, captchaProvider.get());
      OrderPopupActivityInjector.injectDistanceFormatter(a, new DistanceFormatter());
      // Authorization and app review are built anew over their preferences files.
      OrderPopupActivityInjector.injectAuthorizationProvider(a, new AuthorizationProvider(preferences("authorization")));
      // The shared offer handler, which the push presenter also holds.
      OrderPopupActivityInjector.injectHandler(a, orderPopupHandler.get());
      OrderPopupActivityInjector.injectAppReviewProvider(a, new AppReviewProvider(preferences("app_review")));
      OrderPopupActivityInjector.injectStringResources(a, new StringResources(a));
      // The shared OrderActionPresenter, here as the code check-in view.
      OrderPopupActivityInjector.injectCodeCheckInView(a, orderActionPresenterProvider.get());
    });
    // End of order batches and offers.
    // Contracts (ui/contract): the route tab's flow, its home and pages, the contract's details,
    // manual assignment and adding a point (address selection, the point's photo). The details open
    // their screens through ContractDetailsNavigation; the home's contracts list waits on a screen
    // that no file holds.
    Provider<ManualAssignProvider> manualAssign = DoubleCheck.provider(() -> new ManualAssignProvider(
        networkClientBuilderProvider.get().createApi(ManualAssignApi.class, ApiType.NEW_2_x, "ManualAssignApi"), contractProvider.get()));
    // Geocoding is shared by adding a contract point and by address selection.
    Provider<GeocoderProvider> geocoder = DoubleCheck.provider(() -> new GeocoderProvider(
        networkClientBuilderProvider.get().createApi(GeocoderApi.class, ApiType.NEW_2_x, "GeocoderApi")));
    // Point additions also take the contract provider.
    Provider<AddContractPointProvider> contractPoints = DoubleCheck.provider(() -> new AddContractPointProvider(
        networkClientBuilderProvider.get().createApi(AddContractPointApi.class, ApiType.NEW_2_x, "AddContractPointApi"), contractProvider.get()));
    // The factory gets the provider objects themselves; this is safe here because the map is built
    // after initialize() has assigned them.
    Provider<InStoreAssignmentProvider> inStoreAssignment = DoubleCheck.provider(InStoreAssignmentProviderFactory.create(
        new InStoreAssignmentModule(), networkClientBuilderProvider, locationTrackingProvider));
    // Both screen factories are built once with the map.
    ContractDetailsRouter contractDetailsScreens = com.zenberel.delivery.di.ContractDetailsFactory.provideContractDetails(navigationModule);
    ContractHomeNavigator contractHomeScreens = navigationModule.provideContractHomeFactory();
    // The route flow's presenter builds its contract flow screens from the navigation module.
    bind(factories, RouteFlowFragment.class, f -> f.setPresenterProvider(() -> new RouteFlowPresenterProvider()
        .providePresenter(f, ContractFlowFactory.provideContractFlow(navigationModule))));
    // Route home reads the page the fragment starts on, and routes through the nearest Moxy flow.
    bind(factories, RouteHomeFragment.class, f -> f.setPresenterProvider(() -> new RouteHomePresenter(contractProvider.get(),
        new StringResources(f.requireContext()), f.getInitialPage(), contractHomeScreens, flowRouter(f))));
    bind(factories, RouteDetailsFragment.class, f -> RouteDetailsFragmentInjector.injectPresenter(f, () -> {
      StringResources strings = new StringResources(f.requireContext());
      // A fresh ContractDetailsFactory for each presenter, building both the item mapper and the
      // presenter.
      ContractDetailsFactory module = new ContractDetailsFactory();
      ContractDetailsItemsBuilder items = module.createViewItemMapper(appConfigProvider.get(), currencyFormatter(), strings,
          new DateTimeFormatter(), new ApiTemplateFormatter(new DateTimeFormatter(), currencyFormatter()), new ColorProvider(f.requireContext()));
      // The presenter also gets the shared timeslots, manual assignment, in-store assignment,
      // onboarding and the Handler from handlerProvider.
      return module.createPresenter(contractProvider.get(), timeslotProvider.get(),
          strings, manualAssign.get(), items, onboardingProvider.get(), handlerProvider.get(), globalPushHandlerProvider.get(),
          locationTrackingProvider.get(), courierProvider.get(), inStoreAssignment.get(), contractDetailsScreens, flowRouter(f));
    }));
    // Manual assignment routes through the nearest Moxy flow.
    bind(factories, ManualAssignFragment.class, f -> f.setPresenterProvider(() -> new ManualAssignPresenterFactory()
        .createPresenter(manualAssign.get(), new StringResources(f.requireContext()), flowRouter(f))));
    // Adding a point has a flow of its own with its own inner router.
    bind(factories, AddContractPointFlowFragment.class, f -> f.setPresenterProvider(() -> new AddContractPointFlowPresenter(
        f.getInnerNavigation().getRouter(), AddContractPointFactory.provideAddContractPoint(navigationModule), new StringResources(f.requireContext()))));
    // The add point presenter gets the shared point provider, geocoder and location tracking.
    bind(factories, AddContractPointFragment.class, f -> f.setPresenterProvider(() -> new AddContractPointPresentationModule()
        .addContractPointPresenter(f, contractPoints.get(), geocoder.get(), new StringResources(f.requireContext()),
            locationTrackingProvider.get())));
    // The result of address selection goes to the callback set on the fragment if there is one;
    // otherwise it goes to the nearest parent presenter that implements
    // AddContractPointFlowListener.
    bind(factories, SelectAddressFragment.class, f -> f.setPresenterProvider(() -> new SelectAddressPresenter(geocoder.get(),
        locationTrackingProvider.get(), new StringResources(f.requireContext()),
        f.getOnAddressSelected() != null ? addressCallback(f) : presenterOf(f, AddContractPointFlowListener.class), f.getParameters())));
    // The picker reads its default range and callback from the fragment when the presenter is
    // created.
    bind(factories, DateTimeIntervalPickerFragment.class, f -> f.setPresenterProvider(() -> new DateTimeIntervalPickerPresenter(
        f.getDefaultStart(), f.getDefaultEnd(), f.getCallback(), new DateTimeFormatter())));
    // End of contracts.
    // Money: the promo code, the top-up flow and its amount.
    bind(factories, PromoCodeFragment.class, f -> {
      StringResources strings = new StringResources(f.requireContext());
      PromoCodeModule module = new PromoCodeModule();
      // The promo code presenter is built eagerly, with a clipboard from the fragment and the
      // promoCodeProvider field.
      f.presenter = module.providePresenter(promoCodeProvider.get(), appConfigProvider.get(), module.provideClipboard(f),
          strings, new PointsFormatProvider(strings), courierProvider.get());
    });
    // Top-up flow with a new AbTestingProvider and the shared top-up service.
    bind(factories, TopUpFlowFragment.class, f -> f.setPresenterProvider(() -> new TopUpFlowPresenterProvider().createPresenter(
        f, new AbTestingProvider(deviceIdProvider.get(), appConfigProvider.get()), courierProvider.get(), topUpProvider.get())));
    bind(factories, TopUpParametersFragment.class, f -> {
      // The fragment's formatter is separate from the one its presenter gets.
      f.currencyFormatter = currencyFormatter();
      // Amount entry reads top-up settings from the app config and the profile settings.
      f.setPresenterProvider(() -> new TopUpParametersPresentationModule().topUpParametersPresenter(f,
          new AbTestingProvider(deviceIdProvider.get(), appConfigProvider.get()), appConfigProvider.get(), currencyFormatter(),
          new StringResources(f.requireContext()), courierProvider.get(), profileSettingsProvider.get()));
    });
    // The wallet: its flow (opened at a link's path) and its pages.
    bind(factories, WalletFlowFragment.class, f -> f.setViewModelProvider(() -> new WalletFlowPresentationModule().createViewModel(f,
        courierProvider.get(), appConfigProvider.get(), topUpProvider.get(), withdrawProvider.get(),
        navigationModule.provideWalletFlowFactory(linkScreenFactory.get()), new StringResources(f.requireContext()))));
    bind(factories, BalanceFragment.class, f -> {
      // Balance page fields are set directly; the balance API is created anew per instance.
      f.courierProvider = courierProvider.get();
      f.appConfigProvider = appConfigProvider.get();
      f.balanceApi = networkClientBuilderProvider.get().createApi(BalanceApi.class, ru.mibetec.base.model.network.ApiType.NEW_2_x, "BalanceApi");
      f.topUpProvider = topUpProvider.get();
      f.withdrawProvider = withdrawProvider.get();
      f.currencyFormatter = currencyFormatter();
      f.strings = new StringResources(f.requireContext());
    });
    bind(factories, PayoutHistoryFragment.class, f -> {
      // Payout history reads the shared payout transactions.
      f.payoutTransactionsProvider = payoutTransactionsProvider.get();
      f.currencyFormatter = currencyFormatter();
      f.strings = new StringResources(f.requireContext());
    });
    bind(factories, PayoutDetailsFragment.class, f -> {
      // Payout details need only formatting and strings.
      f.currencyFormatter = currencyFormatter();
      f.strings = new StringResources(f.requireContext());
    });
    bind(factories, WithdrawalFragment.class, f -> {
      // Withdrawal shares the withdraw provider with the balance page.
      f.courierProvider = courierProvider.get();
      f.withdrawProvider = withdrawProvider.get();
      f.currencyFormatter = currencyFormatter();
      f.strings = new StringResources(f.requireContext());
    });
    bind(factories, BalancePickerFragment.class, f -> {
      // The balance picker reads the courier.
      f.courierProvider = courierProvider.get();
      f.strings = new StringResources(f.requireContext());
    });
    bind(factories, VacsFragment.class, f -> {
      // Also reads only the courier and strings.
      f.courierProvider = courierProvider.get();
      f.strings = new StringResources(f.requireContext());
    });
    // The GST agreement of an Indian courier, in its trivial flow.
    bind(factories, GoodsAndServicesTaxAgreementFragment.class, f -> {
      // The AuthorizationProvider set on the fragment is the one its presenter later receives.
      f.authorizationProvider = new AuthorizationProvider(preferences("authorization"));
      // The parent must be a TrivialFlowFragment, whose inner router the presenter gets.
      f.setPresenterProvider(() -> new GoodsAndServicesTaxPresenterFactory().create(f.authorizationProvider,
          ((ru.mibetec.base.ui.trivial.TrivialFlowFragment) f.requireParentFragment()).getInnerNavigation().getRouter(),
          profileSettingsProvider.get()));
    });
    bind(factories, GoodsAndServicesTaxFormFragment.class, f -> {
      // The presenter reuses the formatter set on the fragment.
      f.currencyFormatUtils = currencyFormatter();
      f.setPresenterProvider(() -> new GoodsAndServicesTaxFormPresenter(goodsAndServicesTaxProvider.get(), f.currencyFormatUtils,
          new StringResources(f.requireContext()),
          ((ru.mibetec.base.ui.trivial.TrivialFlowFragment) f.requireParentFragment()).getInnerNavigation().getRouter()));
    });
    // The statistics, a screen of the profile's flow.
    bind(factories, CourierStatisticsFragment.class, f -> f.setViewModelProvider(() -> new CourierStatisticsPresentationModule()
        .createViewModel(f, courierProvider.get(), appConfigProvider.get(), courierStatisticsProvider.get(), currencyFormatter(),
            new PointsFormatProvider(new StringResources(f.requireContext())), apiTemplateFormatter(),
            new DateTimeFormatter(dateTimeProvider.get()), dateTimeProvider.get(),
            navigationModule.provideCourierStatisticsFactory(linkScreenFactory.get()),
            ((ProfileFlowFragment) f.requireParentFragment()).getInnerNavigation().getRouter(), new StringResources(f.requireContext()))));
    // The bonuses, a screen of the profile's flow: the courier's current and finished ones, each
    // bonus's link through the app links and its message shared.
    bind(factories, BonusesFragment.class, f -> {
      BonusesPresentationModule module = new BonusesPresentationModule();
      // Every dependency is a provider resolved when the ViewModel is built; the bonus providers
      // are new each time over the shared bonusApi, and the router is the parent
      // ProfileFlowFragment's.
      f.setViewModelProvider(BonusesViewModelFactory.create(module, () -> f, () -> new BonusProvider(bonusApi.get()),
          () -> new FinishedBonusesProvider(bonusApi.get()), promoCodeProvider, appConfigProvider,
          () -> new DateTimeFormatter(dateTimeProvider.get()), data.DataProvider::new, BonusesInteractorFactory.create(module, () -> f),
          this::currencyFormatter, () -> new PointsFormatProvider(new StringResources(f.requireContext())), this::apiTemplateFormatter,
          dateTimeProvider, () -> navigationModule.provideBonusesFactory(linkScreenFactory.get()),
          () -> ((ProfileFlowFragment) f.requireParentFragment()).getInnerNavigation().getRouter(),
          () -> new StringResources(f.requireContext()))::get);
    });
    // End of money.
    // In-store assignment: the store's details and arrival, acquiring an order by its QR
    // code, the QR scanner (in whichever MVVM flow opened it).
    bind(factories, StoreDetailsFragment.class, f -> f.setPresenterProvider(StoreDetailsPresenterFactory2.create(
        new StoreDetailsPresenterFactory(), () -> f, locationTrackingProvider, navigatorProvider, () -> regionProvider.get(),
        contractProvider, courierProvider, inStoreAssignment, () -> flowRouter(f), () -> new StringResources(f.requireContext()))));
    // In-store order acquisition gets its providers as provider objects and routes through the
    // nearest Moxy flow.
    bind(factories, InStoreAssignmentAcquireOrderFlowFragment.class, f -> f.setViewModelProvider(AcquireOrderFlowViewModelFactory.create(
        new InStoreAssignmentAcquireOrderFlowPresentationModule(), () -> f, inStoreAssignment, contractProvider, () -> flowRouter(f),
        navigationModule::provideAcquireOrderFactory, () -> new StringResources(f.requireContext()))));
    // The QR scanner's parent must be a BaseMvvmFlowFragment.
    bind(factories, QrScannerFragment.class, f -> f.setViewModelProvider(QrScannerPresenterFactory.create(new QrScannerPresentationModule(),
        () -> f, () -> ((BaseMvvmFlowFragment<?, ?>) f.requireParentFragment()).getInnerNavigation().getRouter())));
    // Return options after a failed delivery: shown in the flow that opened them (the
    // check-in issues' flow), their pickers and the camera on that flow's router.
    Provider<FailedDeliveryProvider> failedDelivery = DoubleCheck.provider(() -> new FailedDeliveryProvider(
        networkClientBuilderProvider.get().createApi(FailedDeliveryApi.class, ApiType.NEW_2_x, "FailedDeliveryApi")));
    bind(factories, ReturnOptionsFragment.class, f -> {
      // A new Picasso, built from the application, for each fragment instance.
      ReturnOptionsFragmentInjector.injectPicasso(f, new Picasso.Builder(application).build());
      // The router comes from parentFlowRouter, so these screens work in a flow of any of the
      // three kinds.
      f.setPresenterProvider(ReturnOptionsPresenterFactory.create(new ReturnOptionsModule(), () -> f, failedDelivery,
          DateTimeFormatter::new, this::currencyFormatter, () -> parentFlowRouter(f), () -> new StringResources(f.requireContext()),
          ReturnOptionsFlowFactory.create(navigationModule)));
    });
    // The smart locker (ru/mibetec/ui/big_basket): its box opened from an order's point through the locker's socket.
    Provider<BigBasketProvider> bigBasket = DoubleCheck.provider(() -> new BigBasketProviderFactory().create(networkClientBuilderProvider.get()));
    // The box opening flow gets the check-in queue, contracts and location as provider objects.
    bind(factories, BigBasketOpenBoxFlowFragment.class, f -> f.setViewModelProvider(BigBasketOpenBoxFlowViewModelFactory.create(
        new BigBasketOpenBoxFlowPresentationModule(), () -> f, bigBasket, contractProvider, checkInProvider, locationTrackingProvider,
        navigationModule::provideBigBasketFactory, () -> new StringResources(f.requireContext()), dateTimeProvider)));
    // End of in-store assignment.
    // Content: the NPS survey after a completed order.
    bind(factories, NpsSurveyFlowFragment.class, f -> f.setPresenterProvider(() -> new NpsSurveyFlowPresenter(
        f.getInnerNavigation().getRouter(), NpsSurveyFlowFactory.provideNpsSurveyFlow(navigationModule), new StringResources(f.requireContext()), f.getOrderId())));
    // ::get turns the factory into the provider the fragment expects; the survey provider is the
    // npsSurveyProvider field.
    bind(factories, NpsSurveyFormFragment.class, f -> f.setPresenterProvider(NpsSurveyFormPresenterFactory.create(
        new NpsSurveyFormPresentationModule(), () -> f, npsSurveyProvider, () -> new StringResources(f.requireContext()))::get));
    // Onboarding: its pages in a flow, each page's presenter reporting to the onboarding's.
    bind(factories, OnboardingDialogFragment.class, f -> f.setPresenterProvider(() -> new OnboardingPresenter(
        f.getInnerNavigation().getRouter(), f.getOnboarding(), onboardingProvider.get())));
    // Each onboarding page type builds a fresh module, and its presenter factories share it.
    bind(factories, OnboardingRegularScreenFragment.class, f -> {
      OnboardingRegularScreenModule module = new OnboardingRegularScreenModule();
      // Regular pages load images through Picasso's global instance.
      OnboardingRegularScreenFragmentInjector.injectPicasso(f, Picasso.get());
      f.setPresenterProvider(OnboardingRegularScreenPresenterFactory.create(module, () -> f,
          RegularOnboardingPresenterFactory.create(module, () -> f)));
    });
    bind(factories, OnboardingFullscreenImageFragment.class, f -> {
      OnboardingFullscreenImageModule module = new OnboardingFullscreenImageModule();
      FullscreenImageFragmentInjector.injectPicasso(f, Picasso.get());
      f.setPresenterProvider(FullscreenImagePresenterFactory.create(module, () -> f,
          FullscreenImageOnboardingPresenterFactory.create(module, () -> f)));
    });
    bind(factories, OnboardingVideoScreenFragment.class, f -> {
      OnboardingVideoScreenModule module = new OnboardingVideoScreenModule();
      // The video page gets a new UserAgentProvider.
      OnboardingVideoScreenFragmentInjector.injectUserAgentProvider(f, new UserAgentProvider());
      f.setPresenterProvider(OnboardingVideoScreenPresenterFactory.create(module, () -> f,
          VideoOnboardingPresenterFactory.create(module, () -> f)));
    });
    // Announcements: the flow over the unread ones and the screen of each.
    bind(factories, AnnouncementFlowFragment.class, f -> {
      // The announcement flow's screen factory also gets the shared link factory.
      f.setScreenFactory(SecurityFlowDependencyFactory.provideSecurityFlowDependency(navigationModule, linkScreenFactory.get()));
      f.setViewModelProvider(AnnouncementFlowViewModelFactory.create(new AnnouncementFlowPresentationModule(), () -> f,
          () -> new AppReviewProvider(preferences("app_review")), announcementProvider, () -> new StringResources(f.requireContext())));
    });
    // Each announcement's presenter needs only the fragment and strings.
    bind(factories, AnnouncementFragment.class, f -> f.setPresenterProvider(AnnouncementPresenterFactory.create(
        new AnnouncementPresentationModule(), () -> f, () -> new StringResources(f.requireContext()))));
    // The hyperlocal hire funnel: the offer, then the preferred area, each in the bottom panel it is opened in.
    bind(factories, HireHyperLocalFragment.class, f -> f.setViewModelProvider(HireHyperLocalViewModelFactory.create(
        new HireHyperLocalPresentationModule(), () -> f, () -> panelRouter(f), deliveryAreaRepository, linkScreenFactory,
        () -> new AbTestingProvider(deviceIdProvider.get(), appConfigProvider.get()))::get));
    // The delivery area input shares the delivery area repository with the hyperlocal offer and
    // MainActivity.
    bind(factories, InputDeliveryAreaFragment.class, f -> f.setViewModelProvider(InputDeliveryAreaViewModelFactory.create(
        new InputDeliveryAreaPresentationModule(), () -> f, () -> panelRouter(f), () -> new StringResources(f.requireContext()),
        deliveryAreaRepository, () -> new AbTestingProvider(deviceIdProvider.get(), appConfigProvider.get()))::get));
    // The courier's messages (from the profile and a message's push) and the details of one.
    bind(factories, NotificationsFragment.class, f -> f.setViewModelProvider(() -> ViewModelFactory.create(f, NotificationsViewModel.class,
        () -> new NotificationsViewModel(notificationsList.get(), ((ProfileFlowFragment) f.requireParentFragment()).getInnerNavigation().getRouter(),
            navigationModule.provideNotificationsFactory(linkScreenFactory.get())))));
    // Details read the notification from the fragment; the parent must be a ProfileFlowFragment.
    bind(factories, NotificationDetailsFragment.class, f -> f.setViewModelProvider(() -> ViewModelFactory.create(f,
        NotificationDetailsViewModel.class, () -> new NotificationDetailsViewModel(f.getNotification(),
            ((ProfileFlowFragment) f.requireParentFragment()).getInnerNavigation().getRouter(), navigationModule.provideNotificationDetailsFactory(linkScreenFactory.get())))));
    // End of content.
    // Waiting page (ui/waiting_page): the flow MainActivity opens for a courier who may not work yet,
    // its root (the screen of the courier's state) and the screens of the states; the requisite
    // blocks fill the waiting page's list of requisites to send again.
    bind(factories, WaitingPageFlowFragment.class, f -> f.setPresenterProvider(() -> new WaitingPageFlowPresenterFactory()
        .createPresenter(f, navigationModule.provideWaitingPageFlowFactory())));
    // The root presenter is built eagerly, with a new AuthorizationProvider and AbTestingProvider.
    bind(factories, WaitingPageRootFragment.class, f -> f.setPresenter(new WaitingPageRootPresenterFactory().createPresenter(
        new AuthorizationProvider(preferences("authorization")), waitingPageProvider.get(), courierProvider.get(),
        new AbTestingProvider(deviceIdProvider.get(), appConfigProvider.get()), new StringResources(f.requireContext()))));
    bind(factories, WaitingForApprovalFragment.class, f -> {
      // Approval pages use Picasso's global instance.
      f.setPicasso(Picasso.get());
      f.setPresenterProvider(() -> new WaitingForApprovalPresentationModule().waitingForApprovalPresenter(appConfigProvider.get(),
          courierProvider.get(), f, new StringResources(f.requireContext()), waitingPageProvider.get()));
    });
    bind(factories, RegistrationApprovedFragment.class, f -> {
      f.setPicasso(Picasso.get());
      f.setPresenterProvider(() -> new RegistrationApprovedPresenterFactory().createPresenter(waitingPageProvider.get(),
          new StringResources(f.requireContext())));
    });
    // The failed registration presenter reads only the courier.
    bind(factories, RegistrationFailedFragment.class, f -> f.setPresenterProvider(() -> new RegistrationFailedPresenter(
        courierProvider.get())));
    bind(factories, BannedFragment.class, f -> {
      // A new ChatNavigator for each banned page.
      f.setChat(new ChatNavigator());
      // The router is the grandparent's: the banned page sits in a flow inside
      // WaitingPageFlowFragment.
      f.setPresenterProvider(() -> new BannedPresenterFactory().create(appConfigProvider.get(), currencyFormatter(),
          new DateTimeFormatter(), new StringResources(f.requireContext()), waitingPageProvider.get(), navigationModule.provideBannedFactory(profileSettingsProvider.get()),
          ((WaitingPageFlowFragment) f.requireParentFragment().requireParentFragment()).getInnerNavigation().getRouter(),
          courierProvider.get()));
    });
    // Both versions of resubmission share the presenter class and the waiting page service.
    bind(factories, ResubmitRequisitesFragment.class, f -> f.setPresenterProvider(() -> new ResubmitRequisitesPresenter(
        waitingPageProvider.get(), new StringResources(f.requireContext()))));
    bind(factories, ResubmitRequisitesV2Fragment.class, f -> f.setPresenterProvider(() -> new ResubmitRequisitesPresenter(
        waitingPageProvider.get(), new StringResources(f.requireContext()))));
    bind(factories, WaitingPageFileRequisiteFragment.class, f -> {
      // The cast to WaitingPageProvider assumes that the service the factory builds is one, since
      // only that type offers getRequisitesList.
      f.requisitesList = ((WaitingPageProvider) waitingPageProvider.get()).getRequisitesList();
      f.strings = new StringResources(f.requireContext());
    });
    // The boolean block reads the same requisites list.
    bind(factories, WaitingPageBooleanRequisiteFragment.class, f -> f.requisitesList =
        ((WaitingPageProvider) waitingPageProvider.get()).getRequisitesList());
    // End of waiting page.
    // Available orders (ui/orders/available): the page's list and map switch, the list of
    // available orders or batches (the order picked in it marked), single-tap booking.
    com.zenberel.delivery.ui.orders.OrderSelectionProvider orderSelection = new com.zenberel.delivery.ui.orders.OrderSelectionProvider();
    // The available orders presenter reads config, order list, date and courier.
    bind(factories, com.zenberel.delivery.ui.orders.available.AvailableOrdersFragment.class, f -> f.setPresenterProvider(
        () -> new com.zenberel.delivery.ui.orders.available.AvailableOrdersPresentationModule().availableOrdersPresenter(f,
            appConfigProvider.get(), orderListItemsProvider.get(), new StringResources(f.requireContext()), dateTimeProvider.get(),
            courierProvider.get())));
    // orderSelection is created once with the map, so every list instance shares the marked order.
    bind(factories, com.zenberel.delivery.ui.orders.available.list.AvailableOrdersListFragment.class, f -> f.setPresenterProvider(
        () -> new com.zenberel.delivery.ui.orders.available.list.AvailableOrdersListModule().providePresenter(f, appConfigProvider.get(),
            new AbTestingProvider(deviceIdProvider.get(), appConfigProvider.get()), vehicleProvider.get(), orderListItemsProvider.get(),
            topUpProvider.get(), countryProvider.get().selectedCountry(), new timezone.TimeZoneProvider(), dateTimeProvider.get(),
            new DateTimeFormatter(), currencyFormatter(), new StringResources(f.requireContext()), new colors.ColorProvider(f.requireContext()),
            new templates.ApiTemplateFormatter(new DateTimeFormatter(), currencyFormatter()), orderSelection, courierProvider.get(),
            locationTrackingProvider.get(), courierActivityProvider.get(), new DeviceInfoProvider(application))));
    // A new booking provider and booking API for each presenter.
    bind(factories, com.zenberel.delivery.ui.orders.available.booking.SingleTapBookingFragment.class, f -> f.setPresenterProvider(
        () -> new com.zenberel.delivery.ui.orders.available.booking.SingleTapBookingPresenter(new DateTimeFormatter(), new ChatNavigator(),
            new StringResources(f.requireContext()), new ru.mibetec.model.singletapbooking.local.SingleTapBookingProvider(
                networkClientBuilderProvider.get().createApi(ru.mibetec.model.singletapbooking.local.SingleTapBookingProvider.SingleTapBookingApi.class,
                    ApiType.NEW_2_x, "SingleTapBookingApi")))));
    // End of available orders.
    // Check-in issues: a failed delivery's reasons at the point, in the flow that then opens the
    // picked one's return options.
    bind(factories, CheckinIssuesFragment.class, f -> f.setPresenterProvider(() -> new CheckinIssuesPresenter(f.getOrderId(),
        f.getAddressId(), f.getLocation(), failedDelivery.get(), parentFlowRouter(f), navigationModule.provideCheckinIssuesFactory())));
    // End of check-in issues.
    // App update: the optional update's dialog, which UpdateChecker shows at the start.
    bind(factories, com.zenberel.delivery.ui.autoupdate.optional.OptionalUpdateDialogFragment.class,
        f -> f.setPresenter(new com.zenberel.delivery.ui.autoupdate.optional.OptionalUpdatePresenter(autoUpdateProvider.get())));
    // End of app update.
    // The orders' maps (ui/orders/available/map, ui/orders/available/cluster_list, ui/orders/maps).
    // The available orders' map: the orders as markers, grouped where they stand close, the picked one taken through the order
    // execution's presenter as the order's details take it.
    bind(factories, com.zenberel.delivery.ui.orders.available.map.AvailableOrdersMapFragment.class, f -> {
      // The map uses the shared OrderActionPresenter as its order execution manager.
      f.orderExecutionManager = orderActionPresenterProvider.get();
      f.strings = new StringResources(f.requireContext());
      f.currencyFormatUtils = currencyFormatter();
      // The map presenter also reads the shared heat maps, batches and profile settings.
      f.setPresenterProvider(() -> new com.zenberel.delivery.ui.orders.available.map.AvailableOrdersMapPresenterFactory().create(f,
          orderListItemsProvider.get(), orderProvider.get(), orderBatchProvider.get(), regionProvider.get(), appConfigProvider.get(),
          new StringResources(f.requireContext()), heatmaps.get(),
          countryProvider.get(), profileSettingsProvider.get(), new colors.ColorProvider(f.requireContext()), courierProvider.get(),
          new DeviceInfoProvider(application)));
    });
    // The cluster list needs only a currency formatter.
    bind(factories, com.zenberel.delivery.ui.orders.available.cluster_list.ClusterOrdersListFragment.class,
        f -> f.currencyFormatUtils = currencyFormatter());
    // The order details' map (ui/orders/maps): the order's points and route.
    bind(factories, com.zenberel.delivery.ui.orders.maps.OrderDetailsMapFragment.class, f -> {
      com.zenberel.delivery.ui.orders.maps.OrderDetailsMapFragmentInjector.injectTranslations(f, new Translations());
      // The language is read at injection.
      com.zenberel.delivery.ui.orders.maps.OrderDetailsMapFragmentInjector.injectLanguage(f, countryProvider.get().getLanguage());
      // The order map shares the navigator choice with the profile screens.
      com.zenberel.delivery.ui.orders.maps.OrderDetailsMapFragmentInjector.injectNavigatorProvider(f, navigatorProvider.get());
      com.zenberel.delivery.ui.orders.maps.OrderDetailsMapFragmentInjector.injectAppConfig(f, appConfigProvider.get());
      com.zenberel.delivery.ui.orders.maps.OrderDetailsMapFragmentInjector.injectLocationTracking(f, locationTrackingProvider.get());
      com.zenberel.delivery.ui.orders.maps.OrderDetailsMapFragmentInjector.injectRegionProvider(f, regionProvider.get());
    });
    // End of the orders' maps.
    return factories;
  }

  // Check-in and cash on delivery: the package check at a point, and Picasso with the session's
  // headers for the payments' QR codes.
  private void initializeCheckIn() {
    // The package check provider over its own API.
    this.packageVerificationProvider = DoubleCheck.provider(() -> new PackageVerificationProvider(
        networkClientBuilderProvider.get().createApi(PackageVerificationApi.class, ru.mibetec.base.model.network.ApiType.NEW_2_x,
            "PackageVerificationApi")));
    // This Picasso is given its own session and user-agent interceptors, built from the shared
    // Gson and session.
    this.picassoProvider = DoubleCheck.provider(() -> PicassoProvider.INSTANCE.createPicasso(application,
        new SessionInterceptor(gsonProvider.get(), sessionProvider.get()), new UserAgentInterceptor(new UserAgentProvider())));
  }
  // End of check-in.
  // Orders tab: the router of the flow a screen is shown in (the nearest flow fragment holding it).
  private static com.github.terrakok.cicerone.Router flowRouter(androidx.fragment.app.Fragment fragment) {
    // Walks upward from the parent; the first BaseMoxyFlowFragment met wins, so an inner flow
    // shadows an outer one.
    for (androidx.fragment.app.Fragment parent = fragment.getParentFragment(); parent != null; parent = parent.getParentFragment()) {
      if (parent instanceof ru.mibetec.base.ui.base.BaseMoxyFlowFragment) {
        return ((ru.mibetec.base.ui.base.BaseMoxyFlowFragment<?>) parent).getInnerNavigation().getRouter();
      }
    }
    // Reached when no Moxy flow is above; the message names the fragment's class.
    throw new IllegalStateException(fragment.getClass().getSimpleName() + " is not shown in a flow");
  }

  private static IllegalStateException leftOut(String screen) {
    return new IllegalStateException(screen + " is left out of the build");
  }
  // End of orders tab.
  // Registration: the router of the flow fragment [flow] shows its screens with.
  private static com.github.terrakok.cicerone.Router innerRouter(androidx.fragment.app.Fragment flow) {
    // No search: the argument itself must be the flow, or the cast throws ClassCastException.
    return ((BaseMoxyFlowFragment<?>) flow).getInnerNavigation().getRouter();
  }

  // Profile: the navigators routes open in, one for the app (the courier's choice is kept in preferences).
  private final Provider<NavigatorProvider> navigatorProvider = DoubleCheck.provider(() -> new NavigatorProvider(preferences("navigator")));

  // Money: the balance's top-up and the promo codes a signed-in courier applies.
  private final Provider<TopUpProvider> topUpProvider = DoubleCheck.provider(TopUpServiceFactory.create(new TopUpProviderMapper(),
      () -> appConfigProvider.get(), Schedulers::io, () -> courierProvider.get(), () -> networkClientBuilderProvider.get()));

  /**
   * Separate from the registration's promoCodes; the promo code screen and the bonuses use this
   * one.
   */
  private final Provider<IPromoCodeProvider> promoCodeProvider = DoubleCheck.provider(
      () -> new PromoCodeProviderFactory().createPromoCodeProvider(networkClientBuilderProvider.get()));
  /**
   * Withdrawals are shared by the balance page, withdrawal screen and wallet flow.
   */
  private final Provider<WithdrawProvider> withdrawProvider = DoubleCheck.provider(
      () -> new WithdrawProvider(networkClientBuilderProvider.get(), courierProvider.get()));

  /**
   * Payout transactions for the payout history screen.
   */
  private final Provider<PayoutTransactionsProvider> payoutTransactionsProvider = DoubleCheck.provider(
      () -> new PayoutTransactionsProviderFactory().createPayoutTransactionsProvider(networkClientBuilderProvider.get(), dateTimeProvider.get()));
  /**
   * Statistics are shared by courier info and the statistics screen.
   */
  private final Provider<CourierStatisticsProvider> courierStatisticsProvider = DoubleCheck.provider(() -> new CourierStatisticsProvider(
      networkClientBuilderProvider.get().createApi(CourierStatisticsApi.class, ru.mibetec.base.model.network.ApiType.NEW_2_x, "CourierStatisticsApi")));
  /**
   * The factory's provider is created and read inside this lambda, at the first get.
   */
  private final Provider<GoodsAndServicesTaxProvider> goodsAndServicesTaxProvider = DoubleCheck.provider(
      () -> GoodsAndServicesTaxProviderFactory.create(new GoodsAndServicesTaxModule(), networkClientBuilderProvider).get());
  // End of money providers.

  // Order details and execution: its providers, and what every tab of the order screen gets.
  private void initializeOrderDetails() {
    // Number masking over the database and config; check-ins take it too.
    this.numberMaskingProvider = DoubleCheck.provider(() -> new TelSpielNumberMaskingFactory().create(networkClientBuilderProvider.get(),
        databaseProvider.get(), appConfigProvider.get(), courierProvider.get(), dateTimeProvider.get()));
    // The check-in queue takes orders, the retry manager, the database and number masking.
    this.checkInProvider = DoubleCheck.provider(() -> new CheckInProviderFactory().createCheckInProvider(networkClientBuilderProvider.get(),
        dateTimeProvider.get(), appConfigProvider.get(), orderProvider.get(), new CheckInRetryManager(application),
        databaseProvider.get(), numberMaskingProvider.get()));
    // Cash on delivery reads the application and config alongside its API.
    this.codPaymentProvider = DoubleCheck.provider(() -> new CodPaymentProvider(application, appConfigProvider.get(),
        networkClientBuilderProvider.get().createApi(CodPaymentApi.class, ru.mibetec.base.model.network.ApiType.NEW_2_x, "CodPaymentApi")));
    // Built with no dependencies.
    this.paidWaitingProvider = DoubleCheck.provider(PaidWaitingProvider::new);
    // This instance's A/B provider has only the device id; the registration's local
    // profileSettings is a different instance.
    this.profileSettingsProvider = DoubleCheck.provider(() -> new ProfileSettingsProviderFactory().createProfileSettingsProvider(
        new AbTestingProvider(deviceIdProvider.get()), networkClientBuilderProvider.get(), countryProvider.get().selectedCountry(),
        appConfigProvider.get(), serverLocaleProvider.get(), courierProvider.get()));
    // One presenter built from the order API and point executor APIs plus most order providers;
    // the survey provider and strings come from the application context.
    this.orderActionPresenterProvider = DoubleCheck.provider(() -> new OrderActionPresenter(
        networkClientBuilderProvider.get().createApi(ep.Api.class, ru.mibetec.base.model.network.ApiType.NEW_2_x, "Api"),
        appConfigProvider.get(), orderProvider.get(), orderListItemsProvider.get(), checkInProvider.get(), courierProvider.get(),
        npsSurveyProvider.get(), countryProvider.get().selectedCountry(), new ChatNavigator(), new PermissionChecker(application, LocationPermissionManager.INSTANCE),
        networkClientBuilderProvider.get().createApi(ep.PointExecutor.class, ru.mibetec.base.model.network.ApiType.NEW_2_x, "PointExecutor"),
        locationTrackingProvider.get(), dateTimeProvider.get(), new StringResources(application), apiTemplateFormatter(),
        vehicleProvider.get()));
  }

  private void injectOrderTab(OrderDetailsTabFragment tab) {
    // Every order tab gets the same order source.
    OrderDetailsTabFragmentInjector.injectOrderSource(tab, orderProvider.get());
  }

  private ApiTemplateFormatter apiTemplateFormatter() {
    // New on each call, sharing the date provider; the currency formatter inside reads the country
    // at that moment.
    return new ApiTemplateFormatter(new DateTimeFormatter(dateTimeProvider.get()), currencyFormatter());
  }
  // End of order details.

  // Contracts: the presenter of the screen a child reports to.
  private static <T> T presenterOf(Fragment fragment, Class<T> type) {
    // Walks upward and returns the first parent Moxy screen whose presenter is of the type
    // requested.
    for (Fragment parent = fragment.getParentFragment(); parent != null; parent = parent.getParentFragment()) {
      if (parent instanceof BaseMoxyFragment && type.isInstance(((BaseMoxyFragment<?>) parent).getPresenter())) {
        return type.cast(((BaseMoxyFragment<?>) parent).getPresenter());
      }
    }
    // Reached when no such presenter is above; the message names both the fragment and the type.
    throw new IllegalStateException(fragment.getClass().getSimpleName() + " has no parent " + type.getSimpleName());
  }
  // End of contracts helpers.
  // In-store assignment and return options: the router of the flow [fragment] is shown in, of any kind.
  private static com.github.terrakok.cicerone.Router parentFlowRouter(Fragment fragment) {
    // Checks each level for the three flow kinds in this order, so the nearest flow of any kind
    // wins.
    for (Fragment parent = fragment.getParentFragment(); parent != null; parent = parent.getParentFragment()) {
      if (parent instanceof BaseMoxyFlowFragment) return ((BaseMoxyFlowFragment<?>) parent).getInnerNavigation().getRouter();
      if (parent instanceof BaseMvvmFlowFragment) return ((BaseMvvmFlowFragment<?, ?>) parent).getInnerNavigation().getRouter();
      if (parent instanceof TrivialFlowFragment) return ((TrivialFlowFragment) parent).getInnerNavigation().getRouter();
    }
    // Reached when no flow of any kind is above.
    throw new IllegalStateException(fragment.getClass().getSimpleName() + " is not shown in a flow");
  }

  // Return options: the address picked for the screen that opened the selector goes to its callback, and the selector closes.
  private static AddContractPointFlowListener addressCallback(SelectAddressFragment fragment) {
    return new AddContractPointFlowListener() {
      @Override public void onAddressSelected(String address, ru.mibetec.base.utils.GeoLocation location) {
        // Exits the flow before calling back, so the selector is closed by the time the caller
        // acts.
        parentFlowRouter(fragment).exit();
        fragment.getOnAddressSelected().invoke(address, null);
      }
      // Closing without a choice only exits the flow.
      @Override public void onAddressSelectionClosed() { parentFlowRouter(fragment).exit(); }
    };
  }
  // End of in-store assignment helpers.

  /** Binds the injector of [type]: [members] sets the fields of each instance handed to it. */
  private static <T> void bind(
      Map<Class<?>, Provider<AndroidInjector.Factory<?>>> factories,
      Class<T> type,
      AndroidInjector<T> members) {
    // The factory ignores the instance it is created for and returns members, so one injector
    // lambda serves every instance; the unchecked cast lets one map hold all types.
    factories.put(type, () -> (AndroidInjector.Factory<T>) instance -> members);
  }

  // Main screen (ui/main): a store for each MainActivity, fed by the providers.
  private MainStore mainStore() {
    // A new MainStore on each call, over the shared providers and the waiting page service.
    return new MainStore(courierProvider.get(), contractProvider.get(), appConfigProvider.get(),
        orderListItemsProvider.get(), dateTimeProvider.get(), waitingPageProvider.get());
  }

  // The courier's registration forms, which sign-in fills in and whose rejected documents the waiting page lists.
  private final Provider<RegistrationFormProviderContract> registrationForms = DoubleCheck.provider(() -> new RegistrationFormProvider(
      appConfigProvider.get(), regionProvider.get(), new AbTestingProvider(deviceIdProvider.get(), appConfigProvider.get()),
      contextProvider.get(), countryProvider.get().selectedCountry()));

  // Waiting page: the registered courier's page, one for the app (the main screen asks it whether to open).
  private final Provider<WaitingPageService> waitingPageProvider = DoubleCheck.provider(WaitingPageServiceFactory.create(
      new WaitingPageProviderFactory(), () -> appConfigProvider.get(), () -> networkClientBuilderProvider.get(),
      () -> contextProvider.get(), () -> countryProvider.get().selectedCountry(), () -> profileSettingsProvider.get(),
      () -> databaseProvider.get(), () -> dateTimeProvider.get(), () -> courierProvider.get(), registrationForms));
  // End of waiting page providers.

  // Sign-in and help: the account security of a held-back sign-in and the reports to support, which
  // the push service shares with the screens.
  private final AccountSecurityModule accountSecurityModule = new AccountSecurityModule();

  /**
   * Cast from the factory's result; account security reads the database and device id.
   */
  private final Provider<AccountSecurityRepository> accountSecurityProvider = DoubleCheck.provider(() ->
      (AccountSecurityRepository) AccountSecurityProviderFactory.provideAccountSecurity(accountSecurityModule,
          networkClientBuilderProvider.get(), databaseProvider.get(), courierProvider.get(), deviceIdProvider.get(),
          dateTimeProvider.get()));

  /**
   * Reports to support, shared by the new message screen and the push presenter.
   */
  private final Provider<ReportProvider> reportProvider = DoubleCheck.provider(() -> new ReportProviderImpl(
      networkClientBuilderProvider.get().createApi(ReportApi.class, ApiType.NEW_2_x, "ReportApi")));
  // End of sign-in and help.

  // Background work and the app's guards: the device's push token, the push services'
  // presenter (showing through the app's notification display) and the support chat.
  private final Provider<PushTokenRepository> pushTokenProvider = DoubleCheck.provider(() -> new PushTokenProvider(
      new FirebasePushTokenSource(), new HuaweiPushTokenSource(contextProvider.get(), contextProvider.get().getPackageName())));

  /**
   * This lambda refers to orderPopupHandler and notificationsList, which are declared further
   * down. That works because they are read only inside the lambda at the first get(), when all
   * fields are set.
   */
  private final Provider<NotificationServicePresenter> notificationServicePresenter = DoubleCheck.provider(() ->
      NotificationServicePresenterFactory.providePresenter(
          new NotificationServicePresenterModule(contextProvider.get(), AppNotificationDisplay.getInstance()),
          contractProvider.get(), new CancellationMessageProvider(),
          ActionPushHandlerFactory.create(new ActionPushHandlerModule(), () -> databaseProvider.get(), orderProvider).get(),
          this.orderPopupHandler.get(),
          appConfigProvider.get(), orderListItemsProvider.get(), orderProvider.get(), new AppReviewProvider(preferences("app_review")),
          globalPushHandlerProvider.get(), this.notificationsList.get(), reportProvider.get(), accountSecurityProvider.get(),
          new StringResources(contextProvider.get()), dateTimeProvider.get(), courierProvider.get()));

  /**
   * A module instance shared by the chat config and chat service factories.
   */
  private final ChatModule chatModule = new ChatModule();

  /**
   * pushTokenProvider can be passed as it is, because it is a final field declared above and
   * already set. The others are lambdas, since their fields are assigned later, in initialize().
   */
  private final Provider<ChatNavigator> chatNavigator = DoubleCheck.provider(ChatConfigFactory.create(chatModule, () -> appConfigProvider.get(),
      () -> countryProvider.get(), ChatServiceFactory.create(chatModule, () -> contextProvider.get(), () -> countryProvider.get(),
          () -> networkClientBuilderProvider.get(), pushTokenProvider, () -> courierProvider.get()))::get);

  // End of background work.

  // Order batches and offers: the offers pushed to the courier and the courier's answers,
  // sent to the server that made each (on demand, dynamic pricing).
  private final Provider<OrderPopupHandler> orderPopupHandler = DoubleCheck.provider(() -> new OrderPopupHandler(
      new OnDemandPopupProvider(networkClientBuilderProvider.get().createApi(OnDemandApi.class,
          ru.mibetec.base.model.network.ApiType.NEW_2_x, "OnDemandApi"), locationTrackingProvider.get(), orderProvider.get()),
      new DynamicPricingPopupProviderFactory().createProvider(networkClientBuilderProvider.get(), locationTrackingProvider.get())));
  // End of order batches and offers.
  // Content: the providers of the NPS survey, onboarding, announcements, the hyperlocal
  // offer and the notifications list.
  private final Provider<NpsSurveyProvider> npsSurveyProvider = DoubleCheck.provider(NpsSurveyProviderFactory.create(
      new NpsSurveyModule(), () -> networkClientBuilderProvider.get())::get);
  /**
   * Onboarding is shared by the main screen, time slots, booking, order details, contract details
   * and the onboarding dialog.
   */
  private final Provider<OnboardingProvider> onboardingProvider = DoubleCheck.provider(() -> new OnboardingProvider(
      networkClientBuilderProvider.get()));
  /**
   * Cast from the factory's result; the main screen, courier info and the announcement flow read
   * this one.
   */
  private final Provider<AnnouncementProvider> announcementProvider = DoubleCheck.provider(() -> (AnnouncementProvider)
      new AnnouncementProviderFactory().createAnnouncementProvider(networkClientBuilderProvider.get(), databaseProvider.get(),
          dateTimeProvider.get()));

  // Navigation: every screen factory of navigation/ comes from the one navigation module, through its di
  // factories where the first commit has one; the application module gives the handler, telephony, Wi-Fi and utils.
  private final NavigationFactoryModule navigationModule = new NavigationFactoryModule();
  /**
   * Not wrapped in DoubleCheck; route details' presenter is its only reader in this file.
   */
  private final Provider<Handler> handlerProvider = HandlerFactory.create();
  private final Provider<android.telephony.TelephonyManager> telephonyManagerProvider = TelephonyManagerFactory.create(() -> contextProvider.get());
  private final Provider<android.net.wifi.WifiManager> wifiManagerProvider = WifiManagerFactory.create(() -> contextProvider.get());
  private final Provider<ru.mibetec.base.utils.Utils> utilsProvider = UtilsProviderFactory.create();
  // End of navigation.
  /** What a link opens (an app link: the app at its path; any other: the browser). */
  private final Provider<LinkScreenFactory> linkScreenFactory = DoubleCheck.provider(() -> navigationModule.provideLinkScreenFactory(contextProvider.get()));
  /**
   * A new LocationSource and a new AbTestingProvider are built whenever the repository factory
   * asks for them.
   */
  private final Provider<DeliveryAreaRepositoryImpl> deliveryAreaRepository = DoubleCheck.provider(HyperLocalRepositoryFactory.create(
      new DeliveryAreaRepositoryFactory(), () -> networkClientBuilderProvider.get(), () -> databaseProvider.get(),
      () -> dateTimeProvider.get(), () -> new LocationSource(contextProvider.get()),
      () -> new AbTestingProvider(deviceIdProvider.get(), appConfigProvider.get()))::get);

  /** The router of the bottom panel [fragment] is shown in. */
  private static com.github.terrakok.cicerone.Router panelRouter(androidx.fragment.app.Fragment fragment) {
    // Walks upward for the nearest bottom panel flow.
    for (androidx.fragment.app.Fragment parent = fragment.getParentFragment(); parent != null; parent = parent.getParentFragment()) {
      if (parent instanceof TrivialBottomPanelFlowFragment) return ((TrivialBottomPanelFlowFragment) parent).getInnerNavigation().getRouter();
    }
    // Reached when no bottom panel is above.
    throw new IllegalStateException(fragment.getClass().getSimpleName() + " is not shown in a bottom panel");
  }
  /**
   * Notifications are shared by the notifications screen, courier info, taxi home and the push
   * presenter.
   */
  private final Provider<NotificationsList> notificationsList = DoubleCheck.provider(NotificationsListFactory.create(
      () -> networkClientBuilderProvider.get())::get);
  // End of content.

  private Set<StartupTask> startupTasks() {
    // A single start-up task, over the shared app config.
    return Collections.singleton(new AppConfigStartupTask(appConfigProvider.get()));
  }

  // The courier's quarantine documents (the profile's quarantine screen), released with the session.
  private final Provider<QuarantineRepository> quarantineRepository = DoubleCheck.provider(QuarantineRepositoryFactory.create(
      new QuarantineModule(), () -> networkClientBuilderProvider.get(), () -> contextProvider.get(), () -> courierProvider.get(),
      AnalyticsProvider::new, () -> new StorageProvider(contextProvider.get()))::get);

  private Set<LifecycleListener> lifecycleListeners() {
    // The set holds the auto-update provider and the quarantine listener over the shared
    // quarantine repository.
    return new java.util.HashSet<>(java.util.Arrays.asList(autoUpdateProvider.get(),
        QuarantineBindingModule.provideListener(new QuarantineModule(), quarantineRepository.get())));
  }

  @Override
  public void inject(DApplication application) {
    // Each get() here builds its singleton if needed, so injecting the application builds most of
    // the graph at once.
    DApplicationInjector.setUpdateChecker(application, updateCheckerProvider.get());
    DApplicationInjector.setSession(application, sessionProvider.get());
    DApplicationInjector.setGlobalPushHandler(application, globalPushHandlerProvider.get());
    DApplicationInjector.setDistanceFormatter(application, new DistanceFormatter());
    DApplicationInjector.setCurrencyFormatter(application, currencyFormatter());
    DApplicationInjector.setCountryProvider(application, countryProvider.get());
    // The start-up tasks hold the app config singleton.
    DApplicationInjector.setStartupTasks(application, startupTasks());
    DApplicationInjector.setCourierProvider(application, courierProvider.get());
    // Listeners receive the same auto-update and quarantine instances that screens use.
    DApplicationInjector.setLifecycleListeners(application, lifecycleListeners());
    DApplicationInjector.setGlobalErrorHandler(application, globalErrorHandlerProvider.get());
    DApplicationInjector.setCompetitorsProvider(application, new CompetitorsProvider(application, networkClientBuilderProvider.get()));
    DApplicationInjector.setRegionProvider(application, regionProvider.get());
    // Phone formatting for the country selected now; a later change does not reach this object.
    DApplicationInjector.setPhoneFormatter(application, new PhoneFormatUtils(countryProvider.get().selectedCountry().name()));
    // Building the dispatching injector runs androidInjectorFactories() and captures all of its
    // local providers.
    DApplicationInjector.setAndroidInjector(application, androidInjectorProvider.get());
    DApplicationInjector.setClientInfoProvider(application, new ClientInfoProvider());
    DApplicationInjector.setContractProvider(application, contractProvider.get());
    DApplicationInjector.setTranslations(application, new Translations());
    DApplicationInjector.setVehicleProvider(application, vehicleProvider.get());
    DApplicationInjector.setAppConfigProvider(application, appConfigProvider.get());
    DApplicationInjector.setProfileProvider(application, new ProfileProvider(courierProvider.get()));
    DApplicationInjector.setBackgroundStatusProvider(application, backgroundStatusProvider.get());
    // The balancer rules are the same object the network client's BalancerInterceptor holds.
    DApplicationInjector.setRmService(application, balancerRuleProvider.get());
    DApplicationInjector.setStartupManager(application, startupManagerProvider.get());
    // Each call asks the system service again.
    DApplicationInjector.setConnectivityManager(application, connectivityManagerProvider.get());
    DApplicationInjector.setDeviceIdProvider(application, deviceIdProvider.get());
    DApplicationInjector.setDeviceInfoProvider(application, new DeviceInfoProvider(application));
    // ConnectivityProvider gets its own ConnectivityManager from a second call.
    DApplicationInjector.setConnectivityProvider(application, new ConnectivityProvider(connectivityManagerProvider.get()));
    DApplicationInjector.setAttributionProvider(application, new AttributionProvider());
    // The version history needs orders, so this line opens the database for the country selected
    // at this moment.
    DApplicationInjector.setOrderVersionHistory(application, orderVersionHistoryProvider.get());
    DApplicationInjector.setDateTimeFormatter(application, new DateTimeFormatter());
    DApplicationInjector.setCourierActivityProvider(application, courierActivityProvider.get());
    DApplicationInjector.setDateTimeProvider(application, dateTimeProvider.get());
    DApplicationInjector.setAutoUpdateManager(application, autoUpdateProvider.get());
    DApplicationInjector.setCaptchaProvider(application, captchaProvider.get());
    DApplicationInjector.setOrderListProvider(application, orderListItemsProvider.get());
    DApplicationInjector.setProfileSettingsProvider(application, profileSettingsProvider.get());
    DApplicationInjector.setPhoneMaskingProvider(application, numberMaskingProvider.get());
    DApplicationInjector.setContextHelper(application, new ContextHelper(application));
    DApplicationInjector.setLocationTracker(application, locationTrackingManagerProvider.get());
    DApplicationInjector.setTokenProvider(application, pushTokenProvider.get());
    DApplicationInjector.setSettingsProvider(application, new SettingsProvider(preferences("settings")));
    DApplicationInjector.setHolidayProvider(application, holidayProvider.get());
    // workConfiguration() builds the holiday provider immediately and reads the other providers
    // when the workers run.
    DApplicationInjector.setWorkConfiguration(application, workConfiguration());
    DApplicationInjector.setTimeslotsProvider(application, timeslotProvider.get());
  }

  private CurrencyFormatUtils currencyFormatter() {
    // Both locale parts come from the selection at call time: with country TR and a language named
    // EN the locale is en_TR.
    Country country = countryProvider.get().selectedCountry();
    Locale locale = new Locale(countryProvider.get().getLanguage().name().toLowerCase(Locale.US), country.name());
    // The currency comes from the country alone; Currency.getInstance needs the country name to be
    // an ISO 3166 code, TR giving TRY.
    return new CurrencyFormatUtils(locale, Currency.getInstance(new Locale("", country.name())));
  }

  /**
   * WorkManager's configuration: each worker class goes to its factory. The check-in retry worker
   * sends again what the check-in provider has queued.
   */
  private Configuration workConfiguration() {
    // Each factory is wired to read its provider when the worker runs: the retry worker flushes
    // the shared check-in queue, and the watchdog calls reconcileTracking on the tracking manager.
    return WorkerFactoryProvider.createWorkerFactory(new WorkConfigurationProvider(),
        new RetryOfflineRequestsWorker.Factory(() -> () -> checkInProvider.get().flushPendingCheckIns(null)),
        (UpdateTrackingParametersWorker.Factory) UpdateTrackingParametersWorkerFactory.create(
            (context, parameters) -> new UpdateTrackingParametersWorker(context, parameters, locationTrackingManagerProvider.get())).get(),
        new HolidayWatchdogWorker.Factory(holidayProvider.get()),
        new TrackingWatchdogWorker.Factory(() -> locationTrackingManagerProvider.get()::reconcileTracking));
  }

  @Override
  public void inject(GeofenceBroadcastReceiver receiver) {
    // The receiver shares the geofence controller with LocationTrackingService.
    receiver.geofenceProvider = geofenceControllerProvider.get();
  }

  @Override
  public SessionStorage sessionStorage() {
    // The same SessionStorage that SessionProvider holds.
    return sessionStorageProvider.get();
  }

  @Override
  public CacheStorage cacheStorage() {
    // The same CacheStorage whose preferences the app config and regions use.
    return cacheStorageProvider.get();
  }

  @Override
  public CourierProvider courierProvider() {
    // The same courier instance the screens and application get.
    return courierProvider.get();
  }

  /** The signed-in user's data goes, the start-up work runs again, and the component is built anew. */
  @Override
  public void resetUserScope() {
    // Release first, then initialization, then restart; this order is the contract with
    // LifecycleCallbacks and ComponentInitializer.
    lifecycleCallbacks.onRelease();
    componentInitializer.initialize();
    lifecycleCallbacks.onRestart();
  }

  /** The database and the configs are the country's: the component is built anew for the new one. */
  @Override
  public void resetCountryScope() {
    // Restart before refresh; componentInitializer is not called for a country change.
    lifecycleCallbacks.onRestart();
    lifecycleCallbacks.onRefresh();
  }

  @Override
  public void resetLanguageScope() {
    // A language change triggers the same two calls as a country change.
    lifecycleCallbacks.onRestart();
    lifecycleCallbacks.onRefresh();
  }

  public static final class Builder {
    /**
     * The application is read by most providers; lifecycleCallbacks and componentInitializer are
     * read only by the reset methods.
     */
    private Application application;

    private LifecycleCallbacks lifecycleCallbacks;

    private ComponentInitializer componentInitializer;

    /**
     * Private, so Builder instances come only from AppComponentFactory.builder().
     */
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
      // build() passes the three inputs on unchecked; the constructor then runs initialize().
      return new AppComponentFactory(application, lifecycleCallbacks, componentInitializer);
    }
  }
}
