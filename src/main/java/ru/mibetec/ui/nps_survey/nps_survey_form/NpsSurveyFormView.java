/*
 * Declares the calls a presenter makes on the survey form screen: rating selection and captions,
 * comment hint, title, submit button state and progress, control locking, errors and closing the
 * keyboard.
 */
package ru.mibetec.ui.nps_survey.nps_survey_form;

import moxy.MvpView;

public interface NpsSurveyFormView extends MvpView {

    void showError(String message);

    void setSubmitProgressVisible(boolean visible);

    void setSubmitButtonEnabled(boolean enabled);

    void setMaximumRatingCaption(String caption);

    void setCommentHint(String hint);

    void setControlsLocked(boolean locked);

    void setTitle(String title);

    void setMinimalRatingCaption(String caption);

    void setSubmitButtonTitle(String title);

    void setSubmitButtonVisible(boolean visible);

    void selectRating(int rating);

    void closeKeyboard();
}
