/*
 * A vertical list cell that shows one notification: its text in a link-capable text view, its date
 * and time in long format, and a colored bar. onFinishInflate finds the three child views after
 * inflation, so setNotification works only once the cell has been inflated from its layout.
 */
package com.zenberel.delivery.ui.messages;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import resources.Colors;
import resources.Ids;

import com.zenberel.delivery.model.messages.notifications.Notification;

import ru.mibetec.base.formatter.datetime.DateTimeFormat;
import ru.mibetec.base.formatter.datetime.DateTimeFormatter;
import ru.mibetec.base.ui.views.LinkableTextView;

public class NotificationCell extends LinearLayout {

    private View colorBar;
    private LinkableTextView messageText;
    private TextView dateView;

    public NotificationCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        colorBar = findViewById(Ids.notification_cell_colorbar);
        messageText = findViewById(Ids.notification_cell_message_text);
        dateView = findViewById(Ids.notification_cell_message_date);
        setOrientation(VERTICAL);
    }

    /**
     * The bar color comes from the same resource for every notification; only the text and the
     * date change from call to call.
     */
    public void setNotification(Notification notification) {
        messageText.setText(notification.getText());
        SpannableStringBuilder dateText = new SpannableStringBuilder(
                DateTimeFormatter.getInstance().format(DateTimeFormat.DATE_TIME_LONG, notification.getDateTime()));

        dateView.setText(dateText);
        colorBar.setBackgroundColor(getContext().getResources().getColor(Colors.notification_bar));
    }

}
