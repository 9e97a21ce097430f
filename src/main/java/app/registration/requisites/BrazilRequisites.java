/*
 * Defines Brazil's registration requisites as static constants built once when the class loads and
 * handed out through one shared instance. Each getter returns its constant directly, so every
 * caller receives the same object on every call. Text requisites pair a key and a title resource
 * with a third-argument number and optional pattern and character strings. Photo requisites add
 * resource slots, drawables and a camera type.
 */
package app.registration.requisites;

import app.resources.DrawableResources;
import app.resources.ResourceIds;

import com.zenberel.delivery.R;

import com.zenberel.delivery.model.registration.RegistrationParam;
import com.zenberel.delivery.model.user.requisites.structure.PhotoRequisite;
import com.zenberel.delivery.model.user.requisites.structure.TextRequisite;

import ru.mibetec.ui.camera.CameraType;

public final class BrazilRequisites {

    /**
     * CPF and CNPJ both pass 3 and a pattern string whose punctuation sits between runs of 0
     * characters; the CPF pattern is 14 characters long and the CNPJ one 18.
     */
    private static final TextRequisite cpfNumber = new TextRequisite(RegistrationParam.CPF_NUMBER, ResourceIds.cpfNumberTitle, 3, "000.000.000-00", null);
    private static final TextRequisite cnpjNumber = new TextRequisite(RegistrationParam.CNPJ_NUMBER, ResourceIds.cnpjNumberTitle, 3, "00.000.000/0000-00", null);
    /**
     * RG and CNH read their titles from R.string rather than ResourceIds; RG passes no pattern,
     * CNH a pattern of eleven 0 characters.
     */
    private static final TextRequisite rgNumber = new TextRequisite(RegistrationParam.RG_NUMBER, R.string.registration_rg_title, 1, null, null);
    private static final TextRequisite cnhNumber = new TextRequisite(RegistrationParam.CNH_NUMBER, R.string.registration_cnh_title, 2, "00000000000", null);
    /**
     * Front and back ID photos differ only in key, title and Brazil-specific drawables; the
     * id_card_front_photo key also appears in IdDocumentRequisites, built there with a hint
     * resource and false as the sixth argument.
     */
    private static final PhotoRequisite idCardFrontPhoto = new PhotoRequisite("id_card_front_photo", ResourceIds.documentFrontPhotoTitle, 0, 0, 0, true, DrawableResources.brazilIdCardFrontSample, DrawableResources.brazilIdCardFrontSampleFrame, 6, 6, CameraType.BACK, true);
    private static final PhotoRequisite idCardBackPhoto = new PhotoRequisite("id_card_back_photo", ResourceIds.idCardBackPhotoTitle, 0, 0, 0, true, DrawableResources.brazilIdCardBackSample, DrawableResources.brazilIdCardBackSampleFrame, 6, 6, CameraType.BACK, true);
    /**
     * Built with the same arguments as residentialAddress in IdDocumentRequisites and
     * IndiaRequisites.
     */
    private static final TextRequisite residentialAddress = new TextRequisite("residential_address", ResourceIds.residentialAddressTitle, 270337, null, null);
    private static final PhotoRequisite addressConfirmationPhoto = new PhotoRequisite("address_confirmation_photo", ResourceIds.addressConfirmationPhotoTitle, 0, 0, 0, true, 0, 0, 0, 0, CameraType.BACK, true);
    /**
     * The only photo here with a fifth-argument resource, the hint; the two bank statement photos
     * below are the only ones with a third-argument subtitle.
     */
    private static final PhotoRequisite legalCertificatePhoto = new PhotoRequisite("legal_certificate_photo", ResourceIds.legalCertificatePhotoTitle, 0, 0, ResourceIds.legalCertificatePhotoHint, true, DrawableResources.legalCertificateSample, DrawableResources.legalCertificateSampleFrame, 6, 6, CameraType.BACK, true);
    private static final PhotoRequisite bankAccountStatementPhoto = new PhotoRequisite("bank_account_statement_photo", ResourceIds.bankAccountStatementPhotoTitle, ResourceIds.bankAccountStatementPhotoSubtitle, 0, 0, true, 0, 0, 0, 0, CameraType.BACK, true);
    private static final PhotoRequisite bankAccountStatementBackPhoto = new PhotoRequisite("bank_account_statement_back_photo", ResourceIds.bankAccountStatementBackPhotoTitle, ResourceIds.bankAccountStatementBackPhotoSubtitle, 0, 0, true, 0, 0, 0, 0, CameraType.BACK, true);
    /**
     * Both bank numbers pass a string of the ten digits plus a hyphen as fifth argument, the only
     * text requisites here with one; their patterns run 18 and 10 characters.
     */
    private static final TextRequisite bankAccountNumber = new TextRequisite(RegistrationParam.BANK_ACCOUNT_NUMBER, ResourceIds.bankAccountNumberTitle, 1, "001111111111111-01", "1234567890-");
    private static final TextRequisite bankBranchNumber = new TextRequisite(RegistrationParam.BANK_BRANCH_NUMBER, ResourceIds.bankBranchNumberTitle, 1, "0111111111", "1234567890-");
    /**
     * The plate pattern mixes letters, 0 characters and an exclamation mark across seven
     * characters.
     */
    private static final TextRequisite vehicleRegistrationPlate = new TextRequisite(RegistrationParam.VEHICLE_REGISTRATION_PLATE, ResourceIds.vehicleRegistrationPlateTitle, 1, "AAA0!00", null);
    /**
     * The key comes from RegistrationParam.CRV_PHOTO.getParamName(), and this photo has no
     * samples or frames.
     */
    private static final PhotoRequisite crvPhoto = new PhotoRequisite(RegistrationParam.CRV_PHOTO.getParamName(), ResourceIds.crvPhotoTitle, 0, 0, 0, true, 0, 0, 0, 0, CameraType.BACK, true);
    /**
     * Static fields initialize in textual order, so every requisite above is already built when
     * this instance is created.
     */
    public static final BrazilRequisites INSTANCE = new BrazilRequisites();


    /**
     * Private, so INSTANCE is the only object of this class; it carries no state of its own.
     */
    private BrazilRequisites() {
    }

    public final TextRequisite getResidentialAddress() {
        return residentialAddress;
    }

    public final PhotoRequisite getAddressConfirmationPhoto() {
        return addressConfirmationPhoto;
    }

    public final TextRequisite getBankAccountNumber() {
        return bankAccountNumber;
    }

    public final PhotoRequisite getBankAccountStatementBackPhoto() {
        return bankAccountStatementBackPhoto;
    }

    public final PhotoRequisite getBankAccountStatementPhoto() {
        return bankAccountStatementPhoto;
    }

    public final TextRequisite getBankBranchNumber() {
        return bankBranchNumber;
    }

    public final TextRequisite getCnpjNumber() {
        return cnpjNumber;
    }

    public final TextRequisite getCpfNumber() {
        return cpfNumber;
    }

    public final TextRequisite getRgNumber() {
        return rgNumber;
    }

    public final TextRequisite getCnhNumber() {
        return cnhNumber;
    }

    public final PhotoRequisite getCrvPhoto() {
        return crvPhoto;
    }

    public final PhotoRequisite getIdCardBackPhoto() {
        return idCardBackPhoto;
    }

    public final PhotoRequisite getIdCardFrontPhoto() {
        return idCardFrontPhoto;
    }

    public final PhotoRequisite getLegalCertificatePhoto() {
        return legalCertificatePhoto;
    }

    public final TextRequisite getVehicleRegistrationPlate() {
        return vehicleRegistrationPlate;
    }
}
