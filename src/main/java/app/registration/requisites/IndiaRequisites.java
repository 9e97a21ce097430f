/*
 * Defines India's registration requisites: PAN and Aadhaar identity, address confirmation, driving
 * licence, bank and GST details. Each is a static constant built at class load and returned
 * unchanged by its getter through the single INSTANCE. The GST certificate is a file requisite
 * limited to PDF, and every photo requisite here passes false as the sixth argument.
 */
package app.registration.requisites;

import app.resources.DrawableResources;
import app.resources.ResourceIds;

import com.zenberel.delivery.R;

import com.zenberel.delivery.model.registration.RegistrationParam;
import com.zenberel.delivery.model.user.requisites.structure.FileRequisite;
import com.zenberel.delivery.model.user.requisites.structure.OptionsListRequisite;
import com.zenberel.delivery.model.user.requisites.structure.PhotoRequisite;
import com.zenberel.delivery.model.user.requisites.structure.TextRequisite;

import kotlin.collections.CollectionsKt;

import ru.mibetec.ui.camera.CameraType;

public final class IndiaRequisites {

    /**
     * Uses the generic documentNumberTitle, as do IdDocumentRequisites.idCardNumber and
     * MexicoRequisites.curpNumber, so the three share one title.
     */
    private static final TextRequisite panNumber = new TextRequisite("pan_number", ResourceIds.documentNumberTitle, 524465, null, null);
    /**
     * Titled from R.string directly; the pattern is three groups of four 0 characters separated by
     * spaces, 14 characters in all.
     */
    private static final TextRequisite aadhaarNumber = new TextRequisite(RegistrationParam.AADHAAR_NUMBER, R.string.registration_aadhaar_number_title, 2, "0000 0000 0000", null);
    /**
     * Shares the documentSample drawable with both address confirmation photos but has its own
     * frame drawable.
     */
    private static final PhotoRequisite panCardPhoto = new PhotoRequisite("pan_card_photo", ResourceIds.documentFrontPhotoTitle, ResourceIds.panCardPhotoSubtitle, 0, ResourceIds.panCardPhotoHint, false, DrawableResources.documentSample, DrawableResources.panCardSampleFrame, 6, 6, CameraType.BACK, true);
    /**
     * Same arguments as residentialAddress in BrazilRequisites and IdDocumentRequisites.
     */
    private static final TextRequisite residentialAddress = new TextRequisite("residential_address", ResourceIds.residentialAddressTitle, 270337, null, null);
    /**
     * Both address confirmation photos are the only ones here that give a description
     * resource.
     */
    private static final PhotoRequisite addressConfirmationFrontPhoto = new PhotoRequisite("address_confirmation_front_photo", ResourceIds.addressConfirmationFrontPhotoTitle, ResourceIds.addressConfirmationFrontPhotoSubtitle, ResourceIds.addressConfirmationFrontPhotoDescription, ResourceIds.addressConfirmationFrontPhotoHint, false, DrawableResources.documentSample, DrawableResources.addressConfirmationFrontSampleFrame, 6, 6, CameraType.BACK, true);
    private static final PhotoRequisite addressConfirmationBackPhoto = new PhotoRequisite("address_confirmation_back_photo", ResourceIds.addressConfirmationBackPhotoTitle, ResourceIds.addressConfirmationBackPhotoSubtitle, ResourceIds.addressConfirmationBackPhotoDescription, ResourceIds.addressConfirmationBackPhotoHint, false, DrawableResources.documentSample, DrawableResources.addressConfirmationBackSampleFrame, 6, 6, CameraType.BACK, true);
    /**
     * The pattern has letters, 0 characters and spaces, in groups of 2, 2, 4 and 7, for 18
     * characters in all.
     */
    private static final TextRequisite drivingLicenseNumber = new TextRequisite("driving_license_number", ResourceIds.drivingLicenseNumberTitle, 524465, "AA 00 0000 0000000", null);
    /**
     * Both licence photos set only key, title and camera; the front key is also used by
     * IdDocumentRequisites with a different title and sample drawables.
     */
    private static final PhotoRequisite drivingLicenseFrontPhoto = new PhotoRequisite("driving_license_front_photo", ResourceIds.drivingLicenseFrontPhotoTitle, 0, 0, 0, false, 0, 0, 0, 0, CameraType.BACK, true);
    private static final PhotoRequisite drivingLicenseBackPhoto = new PhotoRequisite("driving_license_back_photo", ResourceIds.drivingLicenseBackPhotoTitle, 0, 0, 0, false, 0, 0, 0, 0, CameraType.BACK, true);
    /**
     * IFSC passes no pattern; the account number uses 3 and eighteen 0 characters, the same as
     * MexicoRequisites.clabeNumber.
     */
    private static final TextRequisite ifscNumber = new TextRequisite(RegistrationParam.IFSC_NUMBER, ResourceIds.ifscNumberTitle, 524465, null, null);
    private static final TextRequisite accountNumber = new TextRequisite(RegistrationParam.ACCOUNT_NUMBER, ResourceIds.accountNumberTitle, 3, "000000000000000000", null);
    /**
     * The GSTIN pattern is 15 characters mixing 0, A and Z.
     */
    private static final TextRequisite gstinNumber = new TextRequisite("gstin_number", ResourceIds.gstinNumberTitle, 524465, "00AAAAA0000A0Z0", null);
    /**
     * Like the vehicle and bank lists in CommonRequisites, built from just a key and a title.
     */
    private static final OptionsListRequisite gstComplianceAcknowledgementStatus = new OptionsListRequisite("gst_compliance_acknowledgement_status", ResourceIds.gstComplianceStatusTitle);
    /**
     * Accepts only application/pdf, in the same form as the CIF PDF requisite in
     * MexicoRequisites.
     */
    private static final FileRequisite gstRegistrationCertificatePdf = new FileRequisite("gst_registration_certificate_pdf", ResourceIds.gstRegistrationCertificateTitle, 0, ResourceIds.gstRegistrationCertificateHint, CollectionsKt.listOf("application/pdf"));
    /**
     * Built after all fields above, in textual static-initialization order.
     */
    public static final IndiaRequisites INSTANCE = new IndiaRequisites();
    /**
     * Compile-time constant inlined into readers, equal to MAX_ITEMS in CommonRequisites and
     * MexicoRequisites.
     */
    public static final int MAX_ITEMS = 8;

    private IndiaRequisites() {
    }

    public final TextRequisite getAccountNumber() {
        return accountNumber;
    }

    public final TextRequisite getResidentialAddress() {
        return residentialAddress;
    }

    public final PhotoRequisite getAddressConfirmationBackPhoto() {
        return addressConfirmationBackPhoto;
    }

    public final PhotoRequisite getAddressConfirmationFrontPhoto() {
        return addressConfirmationFrontPhoto;
    }

    public final PhotoRequisite getDrivingLicenseBackPhoto() {
        return drivingLicenseBackPhoto;
    }

    public final PhotoRequisite getDrivingLicenseFrontPhoto() {
        return drivingLicenseFrontPhoto;
    }

    public final TextRequisite getDrivingLicenseNumber() {
        return drivingLicenseNumber;
    }

    /**
     * Returns the certificate file requisite; its accepted type list comes from Kotlin's listOf, a
     * read-only list.
     */
    public final FileRequisite getGstRegistrationCertificatePdf() {
        return gstRegistrationCertificatePdf;
    }

    public final TextRequisite getGstinNumber() {
        return gstinNumber;
    }

    public final OptionsListRequisite getGstComplianceAcknowledgementStatus() {
        return gstComplianceAcknowledgementStatus;
    }

    public final TextRequisite getIfscNumber() {
        return ifscNumber;
    }

    public final PhotoRequisite getPanCardPhoto() {
        return panCardPhoto;
    }

    public final TextRequisite getPanNumber() {
        return panNumber;
    }

    public final TextRequisite getAadhaarNumber() {
        return aadhaarNumber;
    }
}
