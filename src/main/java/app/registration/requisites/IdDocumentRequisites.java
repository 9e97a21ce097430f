/*
 * Defines ID-document, address and bank requisites as static constants shared through a single
 * instance. Four of them and the instance are assigned in a static block instead of at their
 * declarations, which makes INSTANCE the last thing initialized.
 */
package app.registration.requisites;

import app.resources.DrawableResources;
import app.resources.ResourceIds;

import com.zenberel.delivery.model.registration.RegistrationParam;
import com.zenberel.delivery.model.user.requisites.structure.PhotoRequisite;
import com.zenberel.delivery.model.user.requisites.structure.TextRequisite;

import ru.mibetec.ui.camera.CameraType;

public final class IdDocumentRequisites {

    /**
     * Third argument 524465 matches bankAccountHolderName and several India and Mexico text
     * requisites.
     */
    private static final TextRequisite idCardNumber = new TextRequisite(RegistrationParam.ID_CARD_NUMBER, ResourceIds.documentNumberTitle, 524465, null, null);
    /**
     * Unlike the Brazil photo under the same key, this one adds a hint resource and passes false
     * as the sixth argument.
     */
    private static final PhotoRequisite idCardFrontPhoto = new PhotoRequisite("id_card_front_photo", ResourceIds.documentFrontPhotoTitle, 0, 0, ResourceIds.idCardFrontPhotoHint, false, DrawableResources.idCardFrontSample, DrawableResources.idCardFrontSampleFrame, 6, 6, CameraType.BACK, true);
    private static final PhotoRequisite drivingLicenseFrontPhoto = new PhotoRequisite("driving_license_front_photo", ResourceIds.drivingLicensePhotoTitle, ResourceIds.drivingLicensePhotoSubtitle, 0, 0, false, DrawableResources.drivingLicenseFrontSample, DrawableResources.drivingLicenseFrontSampleFrame, 6, 6, CameraType.BACK, true);
    /**
     * Declared blank final; the static block must assign each exactly once, which the compiler
     * checks.
     */
    private static final TextRequisite residentialAddress;
    private static final PhotoRequisite residentialAddressPhoto;
    private static final TextRequisite bankAccountNumber;
    private static final TextRequisite bankAccountHolderName;

    public static final IdDocumentRequisites INSTANCE;

    static {
        residentialAddress = new TextRequisite("residential_address", ResourceIds.residentialAddressTitle, 270337, null, null);
        residentialAddressPhoto = new PhotoRequisite("residential_address_photo", ResourceIds.addressConfirmationPhotoTitle, 0, 0, 0, true, 0, 0, 0, 0, CameraType.BACK, true);
        // Keyed by the param's name string, titled with a Label rather than a Title resource, with
        // a pattern of twenty 0 characters.
        bankAccountNumber = new TextRequisite(RegistrationParam.BANK_ACCOUNT_NUMBER.getParamName(), ResourceIds.bankAccountNumberLabel, 3, "00000000000000000000", null);
        bankAccountHolderName = new TextRequisite("bank_account_holder_name", ResourceIds.bankAccountHolderNameTitle, 524465, null, null);
        // Assigned last, after every requisite the getters return.
        INSTANCE = new IdDocumentRequisites();
    }


    private IdDocumentRequisites() {
    }

    public final TextRequisite getResidentialAddress() {
        return residentialAddress;
    }

    public final PhotoRequisite getResidentialAddressPhoto() {
        return residentialAddressPhoto;
    }

    public final TextRequisite getBankAccountHolderName() {
        return bankAccountHolderName;
    }

    public final TextRequisite getBankAccountNumber() {
        return bankAccountNumber;
    }

    /**
     * Shares its key with IndiaRequisites.drivingLicenseFrontPhoto, which is built with a
     * different title and no sample drawables.
     */
    public final PhotoRequisite getDrivingLicenseFrontPhoto() {
        return drivingLicenseFrontPhoto;
    }

    public final PhotoRequisite getIdCardFrontPhoto() {
        return idCardFrontPhoto;
    }

    public final TextRequisite getIdCardNumber() {
        return idCardNumber;
    }
}
