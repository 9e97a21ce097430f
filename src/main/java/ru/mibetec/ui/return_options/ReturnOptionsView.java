/*
 * Declares what the return options presenter can ask of its screen: text setters for each field,
 * pickers for address, courier, date, time and file, loading, empty and error states, photo
 * preview and a confirmation dialog.
 */
package ru.mibetec.ui.return_options;

import java.io.File;

import moxy.MvpView;

import dialog.ConfirmationDialogType;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils;

/**
 * Sets AddToEndSingle as the default strategy for every method, so the last call of each method is
 * kept and replayed to a recreated view.
 */
@AddToEndSingle
public interface ReturnOptionsView extends MvpView {

    void hideKeyboard();

    void hideEmptyState();

    void hideProgress();

    void finishScreen();

    void showEmptyState();

    void showAddressPicker();

    void showMessage(String message);

    void showCourierPicker();

    void showTimePicker();

    void showDatePicker();

    void showError();

    void showFilePicker();

    /**
     * Overrides the default, so a confirmation is delivered once and not shown again when the view
     * is recreated.
     */
    @OneExecution
    void showConfirmation(ConfirmationDialogType type, CharSequence title, CharSequence message);

    void showLoader();

    void setSubmitEnabled(boolean enabled);

    /**
     * The formatter object itself is passed to the view, and under the default strategy the latest
     * one is replayed after recreation.
     */
    void setCurrencyFormatter(CurrencyFormatUtils currencyFormatter);

    void setComment(CharSequence text);

    void setPickupAddress(CharSequence text);

    void setNoteText(CharSequence text);

    void setAmountText(CharSequence text);

    void setTitleText(CharSequence text);

    void setReturnDate(CharSequence text);

    void setTimeSlotText(CharSequence text);

    void setCourierText(CharSequence text);

    void setErrorText(CharSequence text);

    void setHintText(CharSequence text);

    void setLabelText(CharSequence text);

    void setSummaryText(CharSequence text);

    void setDescriptionText(CharSequence text);

    void setPriceText(CharSequence text);

    void setDeliveryAddress(CharSequence text);

    void setPhotoText(CharSequence text);

    /**
     * Takes the preview File; only the latest preview call is replayed to a recreated view.
     */
    void showPhotoPreview(File photoPreviewFile);

    void setPhotoRequired(boolean photoRequired);
}
