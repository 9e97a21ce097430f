/*
 * One static setter writes the config provider straight into the activity's field, with no check,
 * so a null is stored as given.
 */
package com.zenberel.delivery.ui.orders;

import ru.mibetec.model.appconfig.AppConfigProvider;

/** Sets the signature screen's field before its onCreate, in the style of the first commit's injectors. */
public abstract class HandSignatureActivityInjector {

    public static void injectAppConfig(HandSignatureActivity instance, AppConfigProvider appConfig) {
        instance.appConfig = appConfig;
    }
}
