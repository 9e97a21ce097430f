/*
 * Defines Mexico's registration requisites as static constants shared through a single instance:
 * the mother's last name, CURP and voter ID, the tax ID with its CIF PDF, and bank account
 * details.
 */
package app.registration.requisites;

import app.resources.DrawableResources;
import app.resources.ResourceIds;

import com.zenberel.delivery.model.registration.RegistrationParam;
import com.zenberel.delivery.model.user.requisites.structure.FileRequisite;
import com.zenberel.delivery.model.user.requisites.structure.PhotoRequisite;
import com.zenberel.delivery.model.user.requisites.structure.TextRequisite;

import kotlin.collections.CollectionsKt;

import ru.mibetec.ui.camera.CameraType;

public final class MexicoRequisites {
    /**
     * Same third argument 8289 as name and surname in CommonRequisites.
     */
    private static final TextRequisite motherLastName = new TextRequisite(RegistrationParam.MOTHER_LAST_NAME, ResourceIds.motherLastNameTitle, 8289, null, null);
    /**
     * The pattern is eighteen asterisks, unlike the 0-based patterns used elsewhere.
     */
    private static final TextRequisite curpNumber = new TextRequisite(RegistrationParam.CURP_NUMBER, ResourceIds.documentNumberTitle, 524465, "******************", null);
    private static final PhotoRequisite voterIdCardFrontPhoto = new PhotoRequisite("voter_id_card_front_photo", ResourceIds.voterIdCardFrontPhotoTitle, 0, 0, 0, false, DrawableResources.voterIdCardFrontSample, DrawableResources.voterIdCardFrontSampleFrame, 6, 6, CameraType.BACK, true);
    private static final TextRequisite taxIdNumber = new TextRequisite(RegistrationParam.TAX_ID_NUMBER, ResourceIds.taxIdNumberTitle, 524465, null, null);
    /**
     * Keyed by the param's name string; listOf builds a read-only one-element list, so PDF is the
     * only accepted type.
     */
    private static final FileRequisite cifPdf = new FileRequisite(RegistrationParam.CIF_PDF.getParamName(), ResourceIds.cifPdfTitle, ResourceIds.cifPdfSubtitle, ResourceIds.cifPdfHint, CollectionsKt.listOf("application/pdf"));
    /**
     * Has no sample or frame drawables and no resource slots beyond its title.
     */
    private static final PhotoRequisite accountStatusPhoto = new PhotoRequisite("account_status_photo", ResourceIds.accountStatusPhotoTitle, 0, 0, 0, false, 0, 0, 0, 0, CameraType.BACK, true);
    /**
     * Third argument 3 and eighteen 0 characters, the same as IndiaRequisites.accountNumber.
     */
    private static final TextRequisite clabeNumber = new TextRequisite(RegistrationParam.CLABE_NUMBER, ResourceIds.clabeNumberTitle, 3, "000000000000000000", null);
    public static final MexicoRequisites INSTANCE = new MexicoRequisites();
    /**
     * Compile-time constant, inlined into any class that reads it.
     */
    public static final int MAX_ITEMS = 8;

    private MexicoRequisites() {
    }

    public final PhotoRequisite getAccountStatusPhoto() {
        return accountStatusPhoto;
    }

    public final FileRequisite getCifPdf() {
        return cifPdf;
    }

    public final TextRequisite getClabeNumber() {
        return clabeNumber;
    }

    public final TextRequisite getCurpNumber() {
        return curpNumber;
    }

    public final TextRequisite getMotherLastName() {
        return motherLastName;
    }

    public final TextRequisite getTaxIdNumber() {
        return taxIdNumber;
    }

    public final PhotoRequisite getVoterIdCardFrontPhoto() {
        return voterIdCardFrontPhoto;
    }
}
