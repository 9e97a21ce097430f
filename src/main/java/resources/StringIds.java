/*
 * Collects the string ids of the courier's order flow and its shared dialogs under one class, in
 * alphabetical order. They cover button titles paired with instructions for the arrival, available
 * and waiting-for-store states. They also cover a confirmation dialog, the location permission
 * prompt, the too-far warning, network and common errors, the unverified-courier message, and the
 * vehicle type and model picker.
 */
package resources;

import com.zenberel.delivery.R;

/** String ids the code reads by name, each equal to its R value. */
public abstract class StringIds {
    /**
     * Each of these states comes as a pair of ids, a button title and an instructions text.
     */
    public static final int arrivalButtonTitle = R.string.arrivalButtonTitle;
    public static final int arrivalInstructions = R.string.arrivalInstructions;
    public static final int availableButtonTitle = R.string.availableButtonTitle;
    public static final int availableInstructions = R.string.availableInstructions;
    public static final int commonErrorMessage = R.string.commonErrorMessage;
    public static final int courierNotVerifiedMessage = R.string.courierNotVerifiedMessage;
    public static final int dialogMessage = R.string.dialogMessage;
    public static final int dialogNegativeButton = R.string.dialogNegativeButton;
    public static final int dialogPositiveButton = R.string.dialogPositiveButton;
    public static final int dialogTitle = R.string.dialogTitle;
    /**
     * The location permission prompt has its own title, message and negative button; no positive
     * button id of its own is listed here.
     */
    public static final int locationPermissionMessage = R.string.locationPermissionMessage;
    public static final int locationPermissionNegativeButton = R.string.locationPermissionNegativeButton;
    public static final int locationPermissionTitle = R.string.locationPermissionTitle;
    public static final int networkErrorMessage = R.string.networkErrorMessage;
    public static final int okButton = R.string.okButton;
    public static final int processingTitle = R.string.processingTitle;
    /**
     * The vehicle ids keep snake_case names unlike the rest, and callers use them exactly as
     * spelled.
     */
    public static final int select_vehicle_type_subtitle = R.string.select_vehicle_type_subtitle;
    public static final int select_vehicle_type_title = R.string.select_vehicle_type_title;
    public static final int tooFarLocationMessage = R.string.tooFarLocationMessage;
    public static final int tooFarLocationTitle = R.string.tooFarLocationTitle;
    public static final int vehicle_models_title = R.string.vehicle_models_title;
    public static final int vehicle_type_other = R.string.vehicle_type_other;
    public static final int waitingForStoreButtonTitle = R.string.waitingForStoreButtonTitle;
    public static final int waitingForStoreInstructions = R.string.waitingForStoreInstructions;
    public static final int waitingPageTitle = R.string.waitingPageTitle;
}
