/*
 * Static setters that each store one dependency into the matching field of an OrderPopupActivity
 * instance, so those fields cannot be private. None of them checks for null or for an earlier
 * value, so a call overwrites the field and a null argument is stored as null. The setters are
 * independent and can run in any order, but each field must be filled before the activity first
 * reads it.
 */
package com.zenberel.delivery.ui.order_popup.view;

import colors.ColorProvider;

import com.zenberel.delivery.model.AuthorizationProvider;
import com.zenberel.delivery.ui.order_popup.OrderPopupHandler;
import com.zenberel.delivery.ui.orders.OrderActionPresenter;

import ru.mibetec.model.captcha.CaptchaProvider;

import time.DateTimeProvider;
import com.zenberel.delivery.model.app_review.AppReviewProvider;

import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.model.appconfig.AppConfigProvider;
import ru.mibetec.model.courier.CourierProvider;

import templates.ApiTemplateFormatter;

public abstract class OrderPopupActivityInjector {

    public static void injectApiTemplateFormatter(OrderPopupActivity instance, ApiTemplateFormatter apiTemplateFormatter) {
        instance.apiTemplateFormatter = apiTemplateFormatter;
    }

    public static void injectAppConfig(OrderPopupActivity instance, AppConfigProvider appConfig) {
        // The parameter is named appConfig, but the target field is appConfigProvider.
        instance.appConfigProvider = appConfig;
    }

    public static void injectDateTimeProvider(OrderPopupActivity instance, DateTimeProvider dateTimeProvider) {
        instance.dateTimeProvider = dateTimeProvider;
    }

    public static void injectColorProvider(OrderPopupActivity instance, ColorProvider colorProvider) {
        instance.colorProvider = colorProvider;
    }

    public static void injectCourierProvider(OrderPopupActivity instance, CourierProvider courierProvider) {
        instance.courierProvider = courierProvider;
    }

    public static void injectCaptchaProvider(OrderPopupActivity instance, CaptchaProvider captchaProvider) {
        instance.captchaProvider = captchaProvider;
    }

    public static void injectDistanceFormatter(OrderPopupActivity instance, ru.mibetec.base.formatter.distance.local.DistanceFormatter distanceFormatter) {
        instance.distanceFormatter = distanceFormatter;
    }

    public static void injectAuthorizationProvider(OrderPopupActivity instance, AuthorizationProvider authorizationProvider) {
        instance.authorizationProvider = authorizationProvider;
    }

    public static void injectHandler(OrderPopupActivity instance, OrderPopupHandler handler) {
        // Only the reference is assigned, so the activity works with the same handler object the
        // caller passed in.
        instance.handler = handler;
    }

    public static void injectAppReviewProvider(OrderPopupActivity instance, AppReviewProvider appReviewProvider) {
        instance.appReviewProvider = appReviewProvider;
    }

    public static void injectStringResources(OrderPopupActivity instance, StringResources stringResources) {
        instance.stringResources = stringResources;
    }

    public static void injectCodeCheckInView(OrderPopupActivity instance, OrderActionPresenter codeCheckInView) {
        // An OrderActionPresenter is stored in the field named codeCheckInView, with no conversion
        // or wrapping.
        instance.codeCheckInView = codeCheckInView;
    }
}
