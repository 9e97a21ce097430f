/*
 * Holds the static provider method for the notification service presenter, which forwards fifteen
 * dependencies in parameter order to the module's createPresenter and returns the result. The
 * class is abstract and declares no other members, so it cannot be instantiated and is used only
 * through this static method.
 */
package com.zenberel.delivery.notifications.push_services;

import com.zenberel.delivery.model.app_review.AppReviewProvider;
import com.zenberel.delivery.model.contract.ContractProvider;
import com.zenberel.delivery.model.messages.notifications.NotificationsList;
import com.zenberel.delivery.model.messages.report.ReportProvider;
import com.zenberel.delivery.notifications.action_push.ActionPushHandler;
import com.zenberel.delivery.notifications.push_services.global_push_handler.GlobalPushHandlerContract;
import com.zenberel.delivery.ui.order_popup.OrderPopupHandler;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import time.DateTimeProvider;

import cancellation.CancellationMessageProvider;

import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.model.account_security.AccountSecurityProvider;
import ru.mibetec.model.appconfig.AppConfigProvider;
import ru.mibetec.model.courier.CourierProvider;
import ru.mibetec.model.order.OrderProvider;
import ru.mibetec.model.order_list.OrderListItemsProvider;

public abstract class NotificationServicePresenterFactory implements Factory<com.zenberel.delivery.notifications.push_services.NotificationServicePresenter> {
  /**
   * Callers pass already resolved dependencies; none is stored, so each call builds whatever the
   * module returns for these fifteen values.
   */
  public static NotificationServicePresenter providePresenter(NotificationServicePresenterModule instance,
      ContractProvider contractProvider, CancellationMessageProvider cancellationMessageProvider,
      ActionPushHandler actionPushHandler, OrderPopupHandler orderPopupHandler,
      AppConfigProvider appConfigProvider, OrderListItemsProvider orderListItemsProvider,
      OrderProvider orderProvider, AppReviewProvider appReviewProvider,
      GlobalPushHandlerContract globalPushHandler, NotificationsList notificationsList,
      ReportProvider reportProvider, AccountSecurityProvider accountSecurityProvider,
      StringResources stringResources, DateTimeProvider dateTimeProvider,
      CourierProvider courierProvider) {
    // checkNotNullFromProvides throws NullPointerException when createPresenter returns null, so
    // this method never returns null.
    return Preconditions.checkNotNullFromProvides(instance.createPresenter(contractProvider, cancellationMessageProvider, actionPushHandler, orderPopupHandler, appConfigProvider, orderListItemsProvider, orderProvider, appReviewProvider, globalPushHandler, notificationsList, reportProvider, accountSecurityProvider, stringResources, dateTimeProvider, courierProvider));
  }
}
