/*
 * Holds the key for the returnable data and the static starter for the signature screen.
 */
package com.zenberel.delivery.ui.orders;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.di.BaseActivity;

import app.resources.ResourceIds;

public abstract class HandSignatureBaseActivity extends BaseActivity {

    public static final String INTENT_PARAM_RETURNABLE_DATA = "INTENT_PARAM_RETURNABLE_DATA";

    /**
     * Запускаем экран подписи для текущего заказа
     */
    public static void startHandSignature(Activity activity, String pointType, String orderNumber, Intent returnData) {
        Intent i = new Intent(activity, HandSignatureActivity.class);
        // The title is the courier_recipient_title text, a space, and the point type, or the order
        // number when pointType is null or empty: empty pointType with order "1005" ends in "
        // 1005".
        i.putExtra("title", (TextUtils.isEmpty(pointType) ? activity.getString(ResourceIds.courier_recipient_title) + " " + orderNumber
                : activity.getString(ResourceIds.courier_recipient_title) + " " + pointType));
        i.putExtra(INTENT_PARAM_RETURNABLE_DATA, returnData);
        // The result returns through onActivityResult with request code 123.
        activity.startActivityForResult(i, 123);
    }
}
