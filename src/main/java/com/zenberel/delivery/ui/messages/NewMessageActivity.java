/*
 * A screen where the user picks a topic, writes a message, optionally attaches one photo, and
 * sends the result as a report through the report provider. onCreate reads any topic passed in the
 * launching intent, binds the views and click handlers, and draws the form through
 * updateScreenshotView. onActivityResult takes a topic from ReportTopicsActivity under request
 * code 1005 and sends every other successful result to the image-picking helper. The send handler
 * blocks double taps with the sending flag and spaces out reports with a static ActionLimiter that
 * onCreate creates with a 60000 ms window. onCreate may read topicProvider, so the injected fields
 * must be set before it runs.
 */
package com.zenberel.delivery.ui.messages;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import resources.Colors;
import resources.Ids;
import resources.Layouts;
import resources.Strings;
import app.di.BaseActivity;

import com.zenberel.delivery.model.messages.report.ReportProvider;
import com.zenberel.delivery.model.messages.topic.message.local.MessageTopic;
import com.zenberel.delivery.ui.ActivityBar;
import com.zenberel.delivery.ui.camera.SelectImageUtils;
import com.zenberel.utils.ActionLimiter;
import com.zenberel.utils.BitmapDecoder;

import com.zenberel.delivery.model.messages.topic.message.MessageTopicProvider;

import schedulers.RxSchedulers;

import java.io.File;
import java.util.EnumSet;
import java.util.List;

import ru.mibetec.base.logging.Log;
import ru.mibetec.base.model.country.Country;
import ru.mibetec.base.ui.alerts.AlertButton;
import ru.mibetec.base.ui.alerts.AlertConfig;
import ru.mibetec.base.ui.alerts.AlertMessage;
import ru.mibetec.base.ui.alerts.DAlertDialog;
import ru.mibetec.base.utils.DelayedProgressCompletableDialogTransformer;
import ru.mibetec.model.analytics.Analytics;
import ru.mibetec.model.analytics.events.ReportEvents;
import ru.mibetec.model.analytics.screens.Screens;

public class NewMessageActivity extends BaseActivity {

    /**
     * Package-visible so that NewMessageActivityInjector can assign these three fields.
     */
    Country country;
    MessageTopicProvider topicProvider;
    ReportProvider reportProvider;

    private Button sendButton;
    private Button addPhotoButton;
    private TextView loadingView;
    private TextView hintView;
    private TextView topicView;
    private EditText messageInput;
    private RelativeLayout screenshotContainer;
    private ImageView screenshotView;
    /**
     * The attached photo, or null when there is none; updateScreenshotView decides what to show
     * from it, and the send call passes it as is.
     */
    private File screenshotFile;

    /**
     * -1 marks "no topic chosen", and onClick refuses to send while it holds that value.
     */
    private long topicId = -1;
    /**
     * Set at the start of onClick and cleared on every early return or when the send stream ends,
     * so a second tap during a send does nothing.
     */
    private boolean sending = false;

    /**
     * Static, so the language makes it shared by all instances, but each onCreate replaces it;
     * onClick checks it and showConfirmation marks it.
     */
    private static ActionLimiter sendLimiter;

    private final View.OnClickListener sendClickListener = new View.OnClickListener() {

        private void resetSending() {
            sending = false;
        }

        private void finishWithResult(DialogInterface dialog) {
            setResult(RESULT_OK);
            finish();
        }

        // Runs only after a successful send: it tracks the event, marks the limiter so the next
        // send inside its window is refused, and shows an alert whose callback ends the screen
        // with RESULT_OK.
        private void showConfirmation() {
            Analytics.track(ReportEvents.sent);

            hideKeyboard();
            sendLimiter.markPerformed();
            new DAlertDialog(NewMessageActivity.this, new AlertMessage(
                    null, null, getString(Strings.report_sent),
                    new AlertButton(getString(Strings.general_ok), AlertButton.ButtonStyles.PrimaryButtonStyle.INSTANCE),
                    null, null, true, () -> {
                        finishWithResult(null);
                        return kotlin.Unit.INSTANCE;
                    }
            )).show();
        }

        // Leaves the form and attachment untouched so the user can try again; doFinally has
        // already cleared sending.
        private void showSendError(Throwable e) {
            Log.error("Failed to send report", e);
            DAlertDialog.showMessage(NewMessageActivity.this,
                    getString(Strings.general_error_title),
                    getString(Strings.failed_send_report)
            );
        }

        @Override
        public void onClick(View v) {
            if (sending) {
                return;
            } else {
                sending = true;
            }

            // The checks use the trimmed text, so "   hello   " counts as 5 characters and is
            // rejected, while the report itself carries the untrimmed input.
            String message = messageInput.getText().toString().trim();
            if (topicId == -1) {
                DAlertDialog.showMessage(NewMessageActivity.this,
                        getString(Strings.general_error_title),
                        getString(Strings.report_topic_missed));
                // Each early return clears sending, otherwise later taps would be ignored.
                sending = false;
                return;
            }

            // Fewer than 10 characters after trimming counts as a missing message; "hello world"
            // (11) passes.
            if (message.length() < 10) {
                DAlertDialog.showMessage(NewMessageActivity.this,
                        getString(Strings.general_error_title),
                        getString(Strings.report_message_missed)
                );
                sending = false;
                return;
            }

            // When the limiter refuses, sending is cleared and a time-limit alert is shown instead
            // of a request.
            if (sendLimiter.isAllowed()) {
                Log.info("Attempting to send report with message: " + messageInput.getText().toString());
                // topicId is narrowed to int, results move to the main thread before the
                // progress-dialog transformer and callbacks touch views, and doFinally clears
                // sending on both success and error.
                reportProvider.sendReport((int) topicId, messageInput.getText().toString(), screenshotFile)
                        .observeOn(RxSchedulers.mainThread())
                        .compose(new DelayedProgressCompletableDialogTransformer(NewMessageActivity.this,
                                getString(Strings.general_activity_progress), getString(Strings.general_sending)))
                        .doFinally(() -> resetSending())
                        .subscribe(() -> showConfirmation(),
                                e -> showSendError(e)
                        ).isDisposed();
            } else {
                sending = false;
                DAlertDialog.showMessage(NewMessageActivity.this,
                        getString(Strings.general_error_title),
                        getString(Strings.report_time_limit)
                );
            }
        }
    };

    /**
     * Request code 1005 is how onActivityResult tells a topic pick apart from an image pick.
     */
    private void openTopicPicker(View v) {
        Intent intent = new Intent(NewMessageActivity.this, ReportTopicsActivity.class);
        startActivityForResult(intent, 1005);
    }

    /**
     * Only photos are offered, and the result comes back through the else branch of
     * onActivityResult.
     */
    private void openImagePicker(View v) {
        SelectImageUtils.pickMedia(this, EnumSet.of(SelectImageUtils.MediaType.PHOTO));
    }

    /**
     * Tapping the preview deletes the file from disk, drops the attachment and redraws the form.
     */
    private void removeScreenshot(View view) {
        if (screenshotFile != null && screenshotFile.exists()) {
            screenshotFile.delete();
        }
        screenshotFile = null;
        updateScreenshotView();
    }

    /**
     * Shows the preview container only while a file is attached and decodes that file into the
     * image view. If decoding throws, the file is dropped and the method calls itself once more,
     * this time taking the null branch. Every path ends in showForm.
     */
    private void updateScreenshotView() {
        if (screenshotFile == null) {
            addPhotoButton.setVisibility(View.VISIBLE);
            screenshotContainer.setVisibility(View.GONE);
        } else {
            addPhotoButton.setVisibility(View.GONE);
            screenshotContainer.setVisibility(View.VISIBLE);
            try {
                screenshotView.setImageBitmap(BitmapDecoder.decodePhotoFile(screenshotFile));
            } catch (Exception e) {
                Log.error("Cannot find screenshot", e);
                screenshotFile = null;
                updateScreenshotView();
            }
        }

        hintView.setVisibility(View.VISIBLE);
        showForm();
    }

    private void enableSendButton() {
        sendButton.setClickable(true);
        sendButton.setFocusable(true);
        sendButton.setEnabled(true);
    }

    /**
     * Hides the loading text, reveals the form controls and enables sending.
     */
    private void showForm() {
        enableSendButton();
        loadingView.setVisibility(View.GONE);
        addPhotoButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.VISIBLE);
        topicView.setVisibility(View.VISIBLE);
        messageInput.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker returns early here, so the current topic and photo stay as they were.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 1005) {
            // The extra keys match the ones ReportTopicsActivity puts on its result. A missing id
            // defaults to 0 here, not to the -1 "no topic" marker.
            String topicName = data.getStringExtra("theme_name");
            topicId = data.getLongExtra("theme_id", 0);
            topicView.setText(topicName);
            topicView.setTextColor(getResources().getColor(Colors.text_primary));
        } else {
            // Every request code other than 1005 goes to the image helper.
            SelectImageUtils.handleResult(this, new SelectImageUtils.Callback() {
                @Override
                public void onImageSelected(File imageFile, Intent intent) {
                    // A newly picked photo replaces any earlier attachment.
                    screenshotFile = imageFile;
                    updateScreenshotView();
                }

                // A rejected file leaves any existing screenshot in place.
                @Override
                public void onVideoSelected(File imageFile, Intent intent) {
                    // empty
                }
            }, false, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.report_message_activity);

        // The launcher may pass a name, an id, both or neither; an absent id stays -1.
        String topicName = getIntent().getStringExtra("theme_name");
        topicId = getIntent().getLongExtra("theme_id", -1);

        ActivityBar activityBar = findViewById(Ids.activityBar);
        activityBar.setTitle(Strings.main_messages);

        messageInput = findViewById(Ids.user_message);
        sendButton = findViewById(Ids.btn_send);
        addPhotoButton = findViewById(Ids.btn_add_photo);
        screenshotContainer = findViewById(Ids.screenshot_container);
        screenshotView = findViewById(Ids.screenshot);
        topicView = findViewById(Ids.hint);
        loadingView = findViewById(Ids.loading);
        hintView = findViewById(Ids.tip_add_photo);

        // A passed name wins. Otherwise the id is looked up in the cached topic snapshot, and the
        // view keeps its placeholder if that list is null or has no matching topic.
        if (!TextUtils.isEmpty(topicName)) {
            topicView.setText(topicName);
            topicView.setTextColor(getResources().getColor(Colors.text_primary));
        } else if (topicId != -1) {
            List<MessageTopic> topics = (List<MessageTopic>) topicProvider.getResource().getSnapshot().getData();
            if (topics != null) {
                for (MessageTopic topic : topics) {
                    if (topic.getTopicId() == topicId) {
                        topicView.setText(topic.getName());
                        topicView.setTextColor(getResources().getColor(Colors.text_primary));
                    }
                }
            }
        }

        topicView.setOnClickListener(v -> openTopicPicker(v));
        addPhotoButton.setOnClickListener(v -> openImagePicker(v));
        sendButton.setOnClickListener(sendClickListener);
        screenshotContainer.setOnClickListener(v -> removeScreenshot(v));

        // The limiter is created after this first draw, which works because only a later tap reads
        // it.
        updateScreenshotView();
        sendLimiter = new ActionLimiter(this, 60000L);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.trackScreen(Screens.newMessage);
    }
}
