/*
 * Exposes selected R.string ids as static int fields of one abstract holder, so callers can name
 * these strings through AppStrings instead of R. The class has no state and no methods, and
 * because it is abstract it cannot be created with new. The fields hold resource ids, not text, so
 * they must be resolved through Resources or a Context.
 */
package res;

import com.zenberel.delivery.R;

/** String ids the code reads by name, each equal to its R value. */
public abstract class AppStrings {
    /**
     * The arrival messages: busy, error, limit and retry.
     */
    public static final int arrivalBusyMessage = R.string.arrivalBusyMessage;
    public static final int arrivalErrorMessage = R.string.arrivalErrorMessage;
    public static final int arrivalLimitMessage = R.string.arrivalLimitMessage;
    public static final int arrivalRetryMessage = R.string.arrivalRetryMessage;
    /**
     * The buttons, message and title of the contract-cancel dialog.
     */
    public static final int cancelContractDialogConfirm = R.string.cancelContractDialogConfirm;
    public static final int cancelContractDialogDismiss = R.string.cancelContractDialogDismiss;
    public static final int cancelContractDialogMessage = R.string.cancelContractDialogMessage;
    public static final int cancelContractDialogTitle = R.string.cancelContractDialogTitle;
    public static final int confirmEmailButton = R.string.confirmEmailButton;
    public static final int confirmEmailError = R.string.confirmEmailError;
    public static final int contractCancelledMessage = R.string.contractCancelledMessage;
    public static final int contractCancelledTitle = R.string.contractCancelledTitle;
    /**
     * The generic error title and messages.
     */
    public static final int errorTitle = R.string.errorTitle;
    public static final int genericError = R.string.genericError;
    public static final int genericErrorMessage = R.string.genericErrorMessage;
    public static final int inStoreAssignmentUnavailableMessage = R.string.inStoreAssignmentUnavailableMessage;
    public static final int networkErrorMessage = R.string.networkErrorMessage;
    public static final int okButton = R.string.okButton;
    /**
     * The title and message for being too far from the store.
     */
    public static final int tooFarFromStoreMessage = R.string.tooFarFromStoreMessage;
    public static final int tooFarFromStoreTitle = R.string.tooFarFromStoreTitle;
    public static final int webPageTitle = R.string.webPageTitle;
}
