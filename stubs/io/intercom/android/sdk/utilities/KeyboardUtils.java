// Stand-in for Intercom's KeyboardUtils (io.intercom.android:intercom-sdk), not served here:
// hides the soft keyboard through the InputMethodManager, as the real helper does.
package io.intercom.android.sdk.utilities;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    public static void hideKeyboard(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
