/*
 * Maps each screen factory, navigator and flow type declared in the feature packages to a concrete
 * class from com.zenberel.delivery.navigation, one provider method per type. The module has no
 * fields, so every call constructs a fresh object and nothing is cached here. Providers with
 * parameters forward their collaborators (a LinkScreenFactory, ProfileSettingsProvider or
 * CourierProvider) unchanged into the implementation's constructor. Whether screens share one
 * collaborator instance therefore depends entirely on what the caller passes in.
 */
package com.zenberel.delivery.di

import android.content.Context
import announcements.AnnouncementFlowScreenFactory
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import com.zenberel.delivery.navigation.AccountSecurityScreenFactory
import com.zenberel.delivery.navigation.AddContractPointFlowScreenFactory
import com.zenberel.delivery.navigation.AddressSelectionScreenFactory
import com.zenberel.delivery.navigation.AnnouncementScreenFactory
import com.zenberel.delivery.navigation.AppLinkScreenFactory
import com.zenberel.delivery.navigation.AuthorizationScreenFactory
import com.zenberel.delivery.navigation.BannedNavigation
import com.zenberel.delivery.navigation.BigBasketNavigation
import com.zenberel.delivery.navigation.BonusesNavigation
import com.zenberel.delivery.navigation.CameraNavigation
import com.zenberel.delivery.navigation.ChangeLanguageNavigation
import com.zenberel.delivery.navigation.CheckinIssuesNavigation
import com.zenberel.delivery.navigation.CompletedOrdersNavigation
import com.zenberel.delivery.navigation.ContractDetailsNavigation
import com.zenberel.delivery.navigation.ContractHomeNavigation
import com.zenberel.delivery.navigation.ContractHomeScreenFactory
import com.zenberel.delivery.ui.profile.courier_info.store.CourierInfoScreenFactory
import com.zenberel.delivery.navigation.EditOrderScreenFactory
import com.zenberel.delivery.navigation.EditableSectionScreenFactory
import com.zenberel.delivery.navigation.InStoreAssignmentScreenFactory
import com.zenberel.delivery.navigation.LanguageScreenFactory
import com.zenberel.delivery.navigation.MainNavigationScreenFactory
import com.zenberel.delivery.navigation.NotificationDetailsScreenFactory
import com.zenberel.delivery.navigation.NotificationsScreenFactory
import com.zenberel.delivery.navigation.NpsSurveyScreenFactory
import com.zenberel.delivery.navigation.ProfileHelpScreenFactory
import com.zenberel.delivery.navigation.ProfileScreenFactory
import com.zenberel.delivery.navigation.CourierInfoNavigation
import com.zenberel.delivery.navigation.RegistrationV2Navigation
import com.zenberel.delivery.navigation.ReturnOptionsNavigation
import com.zenberel.delivery.navigation.SelectCountryNavigation
import com.zenberel.delivery.navigation.StatisticsLinkScreenFactory
import com.zenberel.delivery.navigation.TakingHelpScreenFactory
import com.zenberel.delivery.navigation.TaxiHomeScreenFactory
import com.zenberel.delivery.navigation.TaxiOrdersScreenFactory
import com.zenberel.delivery.navigation.TimeSlotsDetailsScreenFactory
import com.zenberel.delivery.navigation.TimeSlotsScreenFactory
import com.zenberel.delivery.navigation.TimeslotsCalendarScreenFactory
import com.zenberel.delivery.navigation.TimeslotsListScreenFactory
import com.zenberel.delivery.navigation.TimeslotsRepeatBookingScreenFactory
import com.zenberel.delivery.navigation.TimeslotsTagInfoScreenFactory
import com.zenberel.delivery.navigation.UnauthorizedRegistrationScreenFactory
import com.zenberel.delivery.navigation.UnauthorizedScreenFactory
import com.zenberel.delivery.navigation.VerifyNavigation
import com.zenberel.delivery.navigation.WaitingPageFlowNavigation
import com.zenberel.delivery.navigation.WalletNavigation
import com.zenberel.delivery.ui.authorization.AuthorizationFlowScreenFactory
import com.zenberel.delivery.ui.authorization.registration.RegistrationScreenFactory
import com.zenberel.delivery.ui.authorization.registration_v2.RegistrationV2Repository
import com.zenberel.delivery.ui.authorization.verify.VerifyNavigator
import com.zenberel.delivery.ui.contract.add_contract_point.AddContractPointScreenFactory
import com.zenberel.delivery.ui.contract.details.ContractDetailsRouter
import com.zenberel.delivery.ui.contract.flow.ContractHomeFlow
import com.zenberel.delivery.ui.contract.home.ContractHomeNavigator
import com.zenberel.delivery.ui.country.change_language_flow.ChangeLanguageNavigator
import com.zenberel.delivery.ui.country.select_country_flow.SelectCountryNavigator
import com.zenberel.delivery.ui.country.select_language_flow.LanguageScreenFlow
import com.zenberel.delivery.ui.main.store.MainScreenFactory
import com.zenberel.delivery.ui.notification_details.viewmodel.NotificationDetailsLinkScreenFactory
import com.zenberel.delivery.ui.notifications.viewmodel.NotificationsLinkScreenFactory
import com.zenberel.delivery.ui.orders.completed.CompletedOrdersNavigator
import com.zenberel.delivery.ui.profile.bonuses.viewmodel.BonusesRequestFactory
import com.zenberel.delivery.ui.profile.flow.view.ProfileFlowScreenFactory
import com.zenberel.delivery.ui.profile.selfie.store.ProfileHelpFlow
import com.zenberel.delivery.ui.profile.settings.editsections.flow.EditSectionsFlowScreenFactory
import com.zenberel.delivery.ui.profile.wallet.flow.viewmodel.ScreenFactory
import com.zenberel.delivery.ui.taking.flow.TakingFlowScreenFactory
import com.zenberel.delivery.ui.taxi.home_flow.TaxiHomeFlow
import com.zenberel.delivery.ui.taxi.orders_flow.TaxiOrdersFlow
import com.zenberel.delivery.ui.timeslots.booking.TimeSlotsBookingFactory
import com.zenberel.delivery.ui.timeslots.calendar.CalendarScreenFactory
import com.zenberel.delivery.ui.timeslots.details.TimeSlotsDetailsFactory
import com.zenberel.delivery.ui.timeslots.filter.TimeslotsFilterScreenFactory
import com.zenberel.delivery.ui.timeslots.flow.TimeslotsFlowScreenFactory
import com.zenberel.delivery.ui.timeslots.list.TimeslotsListNavigator
import com.zenberel.delivery.ui.timeslots.repeat_booking.RepeatBookingScreenFactory
import com.zenberel.delivery.ui.unauthorized.UnauthorizedFlow
import com.zenberel.delivery.ui.waiting_page.banned.BannedNavigator
import com.zenberel.delivery.ui.waiting_page.flow.WaitingPageNavigator
import links.LinkScreenFactory
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.ui.account_security.flow.AccountSecurityFlowNavigator
import ru.mibetec.ui.address_selection.AddressSelectionFactory
import ru.mibetec.ui.big_basket.BigBasketScreenFactory
import ru.mibetec.ui.camera.CameraScreenFactory
import ru.mibetec.ui.checkin_issues.CheckinIssuesNavigator
import ru.mibetec.ui.courier.statistics.StatisticsLinkFactory
import ru.mibetec.ui.edit_order.EditOrderFactory
import ru.mibetec.ui.in_store_assignment.acquire_order.CaptionResolver
import ru.mibetec.ui.nps_survey.flow.NpsSurveyFlow
import ru.mibetec.ui.return_options.ReturnOptionsDataFactory

/**
 * Модуль для создания экранных фабрик навигационных флоу и системных экранов
 */
class NavigationFactoryModule {

    // ContractDetailsRouter
    fun provideContractDetailsFactory(): ContractDetailsRouter {
        // Returns a new ContractDetailsNavigation on each call; like every no-argument provider
        // here, two calls give two independent objects.
        return ContractDetailsNavigation()
    }

    // ContractHomeFlow
    fun provideContractFlowFactory(): ContractHomeFlow {
        // ContractHomeFlow and ContractHomeNavigator come from two different classes,
        // ContractHomeScreenFactory here and ContractHomeNavigation below, so the home flow and
        // home navigator never receive the same instance from this module.
        return ContractHomeScreenFactory()
    }

    // ContractHomeNavigator
    fun provideContractHomeFactory(): ContractHomeNavigator {
        return ContractHomeNavigation()
    }

    // SelectCountryNavigator
    fun provideSelectCountryFlowFactory(): SelectCountryNavigator {
        return SelectCountryNavigation()
    }

    // LanguageScreenFlow
    fun provideSelectLanguageFlowFactory(): LanguageScreenFlow {
        // This language screen is for first selection; changing the language later goes through
        // the separate ChangeLanguageNavigator provider and its own ChangeLanguageNavigation
        // class.
        return LanguageScreenFactory()
    }

    // ProfileHelpFlow
    fun provideSelfieStoreFactory(): ProfileHelpFlow {
        // The method name mentions a selfie store, but what it hands out is a
        // ProfileHelpScreenFactory typed as ProfileHelpFlow.
        return ProfileHelpScreenFactory()
    }

    // AddressSelectionFactory
    fun provideAddressSelectionFactory(): AddressSelectionFactory {
        return AddressSelectionScreenFactory()
    }

    // TakingFlowScreenFactory
    fun provideTakingFlowFactory(): TakingFlowScreenFactory {
        // The taking flow's factory type is filled by TakingHelpScreenFactory, a class with no
        // constructor dependencies.
        return TakingHelpScreenFactory()
    }

    // TaxiHomeFlow
    fun provideTaxiHomeFlowFactory(): TaxiHomeFlow {
        return TaxiHomeScreenFactory()
    }

    // TaxiOrdersFlow
    fun provideTaxiOrdersFlowFactory(): TaxiOrdersFlow {
        return TaxiOrdersScreenFactory()
    }

    // TimeSlotsBookingFactory
    fun provideTimeslotsBookingFactory(): TimeSlotsBookingFactory {
        // The timeslots feature is served by seven providers here: booking, details, repeat
        // booking, calendar, filter, flow and list. Each uses its own class, so a new timeslots
        // screen type needs its own provider.
        return TimeSlotsScreenFactory()
    }

    // TimeSlotsDetailsFactory
    fun provideTimeslotsDetailsFactory(): TimeSlotsDetailsFactory {
        return TimeSlotsDetailsScreenFactory()
    }

    // RepeatBookingScreenFactory
    fun provideTimeslotsRepeatBookingFactory(): RepeatBookingScreenFactory {
        return TimeslotsRepeatBookingScreenFactory()
    }

    // CalendarScreenFactory
    fun provideTimeslotsCalendarFactory(): CalendarScreenFactory {
        return TimeslotsCalendarScreenFactory()
    }

    // TimeslotsFilterScreenFactory
    fun provideTimeslotsFilterFactory(): TimeslotsFilterScreenFactory {
        // The filter screen's factory type is backed by TimeslotsTagInfoScreenFactory, so anything
        // the filter screen asks of its factory is answered by that class.
        return TimeslotsTagInfoScreenFactory()
    }

    // TimeslotsFlowScreenFactory
    fun provideTimeslotsFlowFactory(): TimeslotsFlowScreenFactory {
        // The type and its implementation share the name TimeslotsFlowScreenFactory.
        return com.zenberel.delivery.navigation.TimeslotsFlowScreenFactory()
    }

    // TimeslotsListNavigator
    fun provideTimeslotsListFactory(): TimeslotsListNavigator {
        return TimeslotsListScreenFactory()
    }

    // UnauthorizedFlow
    fun provideUnauthorizedFlowFactory(): UnauthorizedFlow {
        return UnauthorizedScreenFactory()
    }

    // WaitingPageNavigator
    fun provideWaitingPageFlowFactory(): WaitingPageNavigator {
        return WaitingPageFlowNavigation()
    }

    // ScreenFactory (the wallet flow)
    fun provideWalletFlowFactory(
        linkScreenFactory: LinkScreenFactory
    ): ScreenFactory {
        // WalletNavigation gets the link factory from the caller rather than one built here. For
        // wallet, bonuses, statistics and the other link-dependent screens to share a single link
        // factory, the caller must pass the same object to each provider.
        return WalletNavigation(linkScreenFactory)
    }

    /**
     * Follows the wallet provider's pattern: the caller's link factory goes straight into
     * AccountSecurityScreenFactory, and the result is exposed as the navigator type from the
     * account security flow package.
     */
    fun provideAccountSecurityFlowFactory(
       linkScreenFactory: LinkScreenFactory
    ): AccountSecurityFlowNavigator {
        return AccountSecurityScreenFactory(linkScreenFactory)
    }

    /**
     * Needs no collaborators; the add-contract-point type is backed by
     * AddContractPointFlowScreenFactory.
     */
    fun provideAddContractPointFactory(): AddContractPointScreenFactory {
        return AddContractPointFlowScreenFactory()
    }

    /**
     * AnnouncementFlowScreenFactory is served by AnnouncementScreenFactory, which receives the shared link
     * factory.
     */
    fun provideLinkedScreenFlow(linkScreenFactory: LinkScreenFactory): AnnouncementFlowScreenFactory {
        return AnnouncementScreenFactory(linkScreenFactory)
    }

    /**
     * Takes no dependencies. Verification and both registration variants come from separate
     * providers further down, each backed by its own class, not from this authorization factory.
     */
    fun provideAuthorizationFactory(): AuthorizationFlowScreenFactory {
        return AuthorizationScreenFactory()
    }

    // BannedNavigator
    fun provideBannedFactory(profileSettingsProvider: ProfileSettingsProvider): BannedNavigator {
        // ProfileSettingsProvider is used by three providers here: banned, courier info and
        // profile. The module only forwards it and never reads it itself.
        return BannedNavigation(profileSettingsProvider)
    }

    // BigBasketScreenFactory
    fun provideBigBasketFactory(): BigBasketScreenFactory {
        return BigBasketNavigation()
    }

    // BonusesRequestFactory
    fun provideBonusesFactory(
        linkScreenFactory: LinkScreenFactory
    ): BonusesRequestFactory {
        // The bonuses factory type is filled by BonusesNavigation, which receives the caller's
        // link factory unchanged.
        return BonusesNavigation(linkScreenFactory)
    }

    // CameraScreenFactory
    fun provideCameraFactory(): CameraScreenFactory {
        return CameraNavigation()
    }

    // ChangeLanguageNavigator
    fun provideChangeLanguageFactory(): ChangeLanguageNavigator {
        return ChangeLanguageNavigation()
    }

    // CheckinIssuesNavigator
    fun provideCheckinIssuesFactory(): CheckinIssuesNavigator {
        return CheckinIssuesNavigation()
    }

    // CompletedOrdersNavigator
    fun provideCompletedOrdersFactory(): CompletedOrdersNavigator {
        return CompletedOrdersNavigation()
    }

    /**
     * CourierInfoNavigation is the one implementation that needs both the settings provider and
     * the link factory. They are forwarded in the same order as declared, settings first.
     */
    fun provideCourierInfoStoreFactory(
        profileSettingsProvider: ProfileSettingsProvider,
        linkScreenFactory: LinkScreenFactory
    ): CourierInfoScreenFactory {
        return CourierInfoNavigation(profileSettingsProvider, linkScreenFactory)
    }

    // StatisticsLinkFactory
    fun provideCourierStatisticsFactory(
        linkScreenFactory: LinkScreenFactory
    ): StatisticsLinkFactory {
        // Statistics uses the same forwarded link factory as the other link-dependent providers,
        // wrapped in StatisticsLinkScreenFactory.
        return StatisticsLinkScreenFactory(linkScreenFactory)
    }

    // EditOrderFactory
    fun provideEditOrderFactory(): EditOrderFactory {
        return EditOrderScreenFactory()
    }

    // EditSectionsFlowScreenFactory
    fun provideEditSectionsFlowFactory(): EditSectionsFlowScreenFactory {
        return EditableSectionScreenFactory()
    }

    // CaptionResolver
    fun provideAcquireOrderFactory(): CaptionResolver {
        // The method is named for acquiring an order, but it returns
        // InStoreAssignmentScreenFactory exposed as the CaptionResolver type from the in-store
        // assignment package.
        return InStoreAssignmentScreenFactory()
    }

    /**
     * This is the only provider that takes a Context. Its result is the link factory argument
     * for the wallet, account security, announcement, bonuses, courier info, statistics,
     * notifications and notification details providers, so it must be resolvable before any of
     * them.
     */
    fun provideLinkScreenFactory(context: Context): LinkScreenFactory {
        // Every call builds a new AppLinkScreenFactory around the given Context. Calling this once
        // and reusing the result is what lets all link-dependent screens hold the same link
        // factory.
        return AppLinkScreenFactory(context)
    }

    // MainScreenFactory
    fun provideMainStoreFactory(): MainScreenFactory {
        return MainNavigationScreenFactory()
    }

    /**
     * Notification details and the notifications list each get their own factory class, but both
     * are built around the caller's link factory.
     */
    fun provideNotificationDetailsFactory(linkScreenFactory: LinkScreenFactory): NotificationDetailsLinkScreenFactory {
        return NotificationDetailsScreenFactory(linkScreenFactory)
    }

    /**
     * This mirrors the details provider above; passing different link factories to the two would
     * let the list and details screens open links through different objects.
     */
    fun provideNotificationsFactory(linkScreenFactory: LinkScreenFactory): NotificationsLinkScreenFactory {
        return NotificationsScreenFactory(linkScreenFactory)
    }

    // NpsSurveyFlow
    fun provideNpsSurveyFlowFactory(): NpsSurveyFlow {
        return NpsSurveyScreenFactory()
    }

    /**
     * This is the only provider that takes a CourierProvider. ProfileScreenFactory receives it
     * together with the profile settings provider, in that order.
     */
    fun provideProfileFlowFactory(
        courierProvider: CourierProvider,
        profileSettingsProvider: ProfileSettingsProvider
    ): ProfileFlowScreenFactory {
        return ProfileScreenFactory(courierProvider, profileSettingsProvider)
    }

    // RegistrationScreenFactory
    fun provideRegistrationFactory(): RegistrationScreenFactory {
        // The registration screen type is served by UnauthorizedRegistrationScreenFactory,
        // separate from the V2 registration provider below.
        return UnauthorizedRegistrationScreenFactory()
    }

    // RegistrationV2Repository
    fun provideRegistrationV2Factory(): RegistrationV2Repository {
        // The RegistrationV2Repository type is supplied by RegistrationV2Navigation, a class from
        // the same navigation package as the other implementations here.
        return RegistrationV2Navigation()
    }

    // VerifyNavigator
    fun provideVerifyFactory(): VerifyNavigator {
        return VerifyNavigation()
    }

    // ReturnOptionsDataFactory
    fun provideReturnOptionsFactory(): ReturnOptionsDataFactory {
        // The return options data factory type is filled by ReturnOptionsNavigation, which takes
        // no constructor arguments.
        return ReturnOptionsNavigation()
    }

}
