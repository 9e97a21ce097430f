/*
 * Static setters that hand dependencies to an OrderInformationFragment by writing straight into
 * its fields, one field per method, with no null check or other logic. Nothing here orders the
 * calls: each may run in any order, and calling one again replaces the earlier value. The
 * fragment's fields must stay visible to this package, or these assignments stop compiling.
 */
package com.zenberel.delivery.ui.orders.detail;

import navigation.NavigatorProvider;

import com.zenberel.delivery.model.contract.ContractProvider;
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider;

import phoneformat.PhoneFormatProvider;

import calltracking.PhoneCallsTrackingProvider;

import orderdetail.OrderDetailItemsMapper;

import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils;
import ru.mibetec.base.formatter.datetime.DateTimeFormatter;
import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.model.appconfig.AppConfigProvider;
import ru.mibetec.model.checkin.CheckInProvider;
import ru.mibetec.model.courier.CourierProvider;
import ru.mibetec.model.deviceconfiguration.info.DeviceInfoProvider;
import ru.mibetec.model.telspielnumbermasking.NumberMaskingProvider;

/**
 * Abstract and holding only static methods, so it is used through the class name and not
 * instantiated.
 */
public abstract class OrderInformationFragmentInjector {

    /**
     * Each method takes the target fragment first and the dependency second; a null fragment
     * throws NullPointerException at the assignment.
     */
    public static void injectCheckInProvider(OrderInformationFragment fragment, CheckInProvider checkInProvider) {
        fragment.checkInProvider = checkInProvider;
    }

    public static void injectNavigatorProvider(OrderInformationFragment fragment, NavigatorProvider navigatorProvider) {
        fragment.navigatorProvider = navigatorProvider;
    }

    public static void injectAppConfigProvider(OrderInformationFragment fragment, AppConfigProvider appConfigProvider) {
        fragment.appConfigProvider = appConfigProvider;
    }

    public static void injectDeviceInfoProvider(OrderInformationFragment fragment, DeviceInfoProvider deviceInfoProvider) {
        fragment.deviceInfoProvider = deviceInfoProvider;
    }

    public static void injectCourierProvider(OrderInformationFragment fragment, CourierProvider courierProvider) {
        fragment.courierProvider = courierProvider;
    }

    public static void injectContractProvider(OrderInformationFragment fragment, ContractProvider contractProvider) {
        fragment.contractProvider = contractProvider;
    }

    public static void injectProfileSettingsProvider(OrderInformationFragment fragment, ProfileSettingsProvider profileSettingsProvider) {
        fragment.profileSettingsProvider = profileSettingsProvider;
    }

    public static void injectCurrencyFormatUtils(OrderInformationFragment fragment, CurrencyFormatUtils currencyFormatUtils) {
        fragment.currencyFormatUtils = currencyFormatUtils;
    }

    public static void injectDateTimeFormatter(OrderInformationFragment fragment, DateTimeFormatter dateTimeFormatter) {
        fragment.dateTimeFormatter = dateTimeFormatter;
    }

    /**
     * The method and field are named for a masking contract while the value is a
     * NumberMaskingProvider, so search by the field name telSpielNumberMaskingContract when
     * tracing where it is read.
     */
    public static void injectTelSpielNumberMaskingContract(OrderInformationFragment fragment, NumberMaskingProvider numberMaskingProvider) {
        fragment.telSpielNumberMaskingContract = numberMaskingProvider;
    }

    /**
     * Writes the field phoneFormatProviderContract, whose name differs from this method's, so look
     * the field up by that name.
     */
    public static void injectPhoneFormatProvider(OrderInformationFragment fragment, PhoneFormatProvider phoneFormatProvider) {
        fragment.phoneFormatProviderContract = phoneFormatProvider;
    }

    public static void injectPhoneCallsTrackingProvider(OrderInformationFragment fragment, PhoneCallsTrackingProvider phoneCallsTrackingProvider) {
        fragment.phoneCallsTrackingProvider = phoneCallsTrackingProvider;
    }

    public static void injectStrings(OrderInformationFragment fragment, StringResources strings) {
        fragment.strings = strings;
    }

    /**
     * The mapper field receives the OrderDetailItemsMapper; as with every setter here, the last
     * call for a given fragment wins.
     */
    public static void injectMapper(OrderInformationFragment fragment, OrderDetailItemsMapper mapper) {
        fragment.mapper = mapper;
    }
}
