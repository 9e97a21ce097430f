/*
 * Lets the user pick a reason for abandoning an order from a spinner and type a comment, and
 * provides static helpers that load the reasons and show this panel in a dialog.
 * requestAbandonReasons shows a progress dialog and subscribes to reasonResource.fetch(). On
 * success, showAbandonDialog puts an AbandonReasonView into a DAlertDialog; on failure, a generic
 * notice is shown. The abandon button passes the selected reason, the comment and a close function
 * to giveUpCallback. The dialog is dismissed only when that function or the close button runs.
 */
package com.zenberel.delivery.ui.orders;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenberel.delivery.databinding.ViewAbandonReasonBinding;

import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import java.util.List;

import kotlin.Unit;

import ru.mibetec.base.model.network_resource.NetworkResource;
import ru.mibetec.base.ui.alerts.DAlertDialog;
import ru.mibetec.base.ui.alerts.DProgressDialog;
import ru.mibetec.base.ui.alerts.AlertBuilder;
import ru.mibetec.base.utils.ContextColorResolver;
import ru.mibetec.base.utils.DimensionExtensionsKt;
import ru.mibetec.model.order.local.AbandonReason;
import ru.mibetec.model.order.local.AbandonReasonResource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Вью для выбора причины отказа от заказа.
 */
public class AbandonReasonView extends LinearLayout {
    private final ViewAbandonReasonBinding binding;
    /**
     * Called with (reason, comment) on submit; while it is unset, the abandon button does nothing.
     */
    private Function2 onAbandonPressedListener = null;
    private ViewCloseListener viewCloseListener = null;
    /**
     * Null until the spinner reports a selection; it stays null if the reason list is empty, and
     * is then passed to the listener as null.
     */
    private AbandonReason selectedReason = null;

    public interface ViewCloseListener {
        void onClose();
    }

    public AbandonReasonView(Context context, AbandonReasonResource reasonResource) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        // 8 dp converted to pixels for the current screen density, applied to all four sides.
        int paddings = DimensionExtensionsKt.dpToPxInt(context, 8);
        setPadding(paddings, paddings, paddings, paddings);
        // The binding inflates its layout into this view, so its children are stacked vertically
        // inside it.
        binding = ViewAbandonReasonBinding.inflate(LayoutInflater.from(this.getContext()), this);

        setBackgroundColor(ContextColorResolver.getColor(getContext(), ColorRes.abandon_reason_background));

        AbandonReasonAdapter adapter = new AbandonReasonAdapter(getContext(), reasonResource.getReasons());
        binding.reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
                selectedReason = adapter.getItem(index);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        binding.reasonSpinner.setAdapter(adapter);
        binding.abandonButton.setOnClickListener(this::onSubmitClicked);
        binding.closeButton.setOnClickListener(this::onCloseClicked);
    }

    public void setOnAbandonPressed(Function2 arg) {
        onAbandonPressedListener = arg;
    }

    public void setOnViewCloseListener(ViewCloseListener listener) {
        this.viewCloseListener = listener;
    }

    private void notifyViewClose() {
        if (viewCloseListener != null) viewCloseListener.onClose();
    }

    private void onSubmitClicked(View v) {
        // The comment may be an empty string; neither it nor the reason is checked before the
        // listener runs.
        String commentText = binding.commentEditText.getText().toString();

        if (onAbandonPressedListener != null) {
            onAbandonPressedListener.invoke(selectedReason, commentText);
        }
    }

    private void onCloseClicked(View v) {
        notifyViewClose();
    }

    private static class AbandonReasonAdapter extends ArrayAdapter<AbandonReason> {
        public AbandonReasonAdapter(Context context, List<AbandonReason> reasons) {
            // Both item layouts need a TextView as their root, because getView and getDropDownView
            // cast their result to TextView.
            super(context, ResourceIdsPrimary.item_abandon_reason, reasons);
            setDropDownViewResource(ResourceIdsPrimary.item_abandon_reason_drop_down);
        }

        private CharSequence getReasonText(int index) {
            AbandonReason item = getItem(index);
            // Guards against a null entry, so the row shows empty text instead of failing.
            if (item == null) return "";
            return item.getReason();
        }

        @Override
        public View getDropDownView(int index, View convertView, ViewGroup parent) {
            TextView result = (TextView) super.getDropDownView(index, convertView, parent);
            // The row text comes from getReason() rather than the toString() that ArrayAdapter
            // uses by default.
            result.setText(getReasonText(index));
            // Capping the width at the parent's width keeps a long reason from making the
            // drop-down wider than the spinner's parent.
            result.setMaxWidth(parent.getWidth());

            return result;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            TextView result = (TextView) super.getView(index, convertView, parent);
            // Only the left padding changes, to 9 dp; the other sides keep the layout's values.
            result.setPadding(DimensionExtensionsKt.dpToPxInt(parent.getContext(), 9), result.getPaddingTop(),
                    result.getPaddingRight(), result.getPaddingBottom());
            result.setTextColor(ContextColorResolver.getColor(parent.getContext(), ColorRes.abandon_reason_text));
            result.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            result.setText(getReasonText(index));

            return result;
        }
    }


    // Статические методы для запроса и отображения диалога отказа
    private static void onReasonsLoaded(DProgressDialog progressDialog, Context context, AbandonReasonResource reasonResource, Function3 giveUpCallback, NetworkResource.Result result) {
        // The result argument is not read; the dialog's view builds its list from
        // reasonResource.getReasons().
        progressDialog.dismiss();
        showAbandonDialog(context, reasonResource, giveUpCallback);
    }

    private static void onLoadError(DProgressDialog progressDialog, Context context, Throwable throwable) {
        progressDialog.dismiss();
        // The throwable is neither shown nor logged here; every failure produces the same generic
        // system error notice.
        AlertBuilder builder = new AlertBuilder();
        builder.setTitle(ResourceIds.notice_title);
        builder.setMessage(ResourceIds.system_error);
        new DAlertDialog(context, builder.build()).show();
    }

    /**
     * The progress dialog is dismissed on both success and error before anything else is shown.
     * The caller disposes the returned load when its screen goes away, so nothing is shown on it then.
     */
    public static Disposable requestAbandonReasons(Context context, AbandonReasonResource reasonResource, Function3 giveUpCallback) {
        final DProgressDialog progressDialog = DProgressDialog.create(context, context.getString(ResourceIds.abandon_reason_reprint_checks_dialog_title), context.getString(ResourceIds.please_wait));
        progressDialog.show();
        // observeOn delivers both callbacks on the Android main thread, where the dialogs can be
        // dismissed and shown.
        return reasonResource.fetch()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> onReasonsLoaded(progressDialog, context, reasonResource, giveUpCallback, result),
                        throwable -> onLoadError(progressDialog, context, throwable)
                );
    }

    private static void showAbandonDialog(final Context context, AbandonReasonResource reasonResource, Function3 giveUpCallback) {
        // Создаем диалог отказа
        final AbandonReasonView reasonView = new AbandonReasonView(context, reasonResource);
        AlertBuilder alertBuilder = new AlertBuilder();
        // Покажем диалог с алертом
        final DAlertDialog giveUpDialog = new DAlertDialog(context, alertBuilder.build(), reasonView);

        reasonView.setOnAbandonPressed((reason, commentText) -> {
            // The third argument is a function that closes the panel; until giveUpCallback or the
            // close button runs it, the dialog stays open with the entered data.
            giveUpCallback.invoke(reason, commentText, (Function0<Unit>) () -> {
                reasonView.notifyViewClose();
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });

        // Closing the view dismisses the dialog, so both the close button and the function handed
        // to giveUpCallback end in giveUpDialog.dismiss.
        reasonView.setOnViewCloseListener(giveUpDialog::dismiss);
        // показываем диалог
        giveUpDialog.show();
        // заставляем показываться клавиатуру из диалога
        giveUpDialog.setCancelable(true);
        // The back button can still cancel the dialog, but a touch outside it cannot.
        giveUpDialog.setCanceledOnTouchOutside(false);
        giveUpDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}
