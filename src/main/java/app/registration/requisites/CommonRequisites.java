/*
 * Defines the registration requisites not tied to one country: names, email, selfie, birth date,
 * vehicle and bank choices, consent flags and bare-key backpack photos. All are static constants
 * handed out through one shared instance whose getters return the same object on every call.
 */
package app.registration.requisites;

import app.resources.DrawableResources;
import app.resources.ResourceIds;

import com.zenberel.delivery.model.registration.RegistrationParam;
import com.zenberel.delivery.model.user.requisites.structure.BooleanRequisite;
import com.zenberel.delivery.model.user.requisites.structure.DateRequisite;
import com.zenberel.delivery.model.user.requisites.structure.InfoRequisite;
import com.zenberel.delivery.model.user.requisites.structure.OptionsListRequisite;
import com.zenberel.delivery.model.user.requisites.structure.PhotoRequisite;
import com.zenberel.delivery.model.user.requisites.structure.TextRequisite;

import org.joda.time.Period;

import ru.mibetec.ui.camera.CameraType;

public final class CommonRequisites {
    /**
     * Created before the fields below are initialized, which is harmless: the constructor is empty
     * and the getters read the static fields only when called, after class initialization has
     * finished.
     */
    public static final CommonRequisites INSTANCE = new CommonRequisites();
    /**
     * Name and surname share the third argument 8289; MexicoRequisites.motherLastName uses it too.
     */
    private static final TextRequisite name = new TextRequisite(RegistrationParam.NAME, ResourceIds.nameTitle, 8289, null, null);
    private static final TextRequisite surname = new TextRequisite(RegistrationParam.SURNAME, ResourceIds.surnameTitle, 8289, null, null);
    private static final TextRequisite email = new TextRequisite(RegistrationParam.EMAIL, ResourceIds.emailTitle, 33, null, null);
    /**
     * The only photo here with the SELFIE camera type, and it passes 15 for both values that
     * document photos in the other holders set to 6.
     */
    private static final PhotoRequisite facePhoto = new PhotoRequisite("face_photo", ResourceIds.facePhotoTitle, ResourceIds.facePhotoSubtitle, 0, 0, false, DrawableResources.facePhotoSample, DrawableResources.facePhotoSampleFrame, 15, 15, CameraType.SELFIE, false);
    /**
     * Period.years(-25) is a Joda-Time period of minus 25 years, so adding it to a date moves that
     * date back 25 years.
     */
    private static final DateRequisite dateOfBirth = new DateRequisite("date_of_birth", ResourceIds.dateOfBirthTitle, false, false, Period.years(-25));
    private static final OptionsListRequisite vehicleType = new OptionsListRequisite("vehicle_type_id", ResourceIds.vehicleTypeTitle);
    private static final BooleanRequisite hasBicycle = new BooleanRequisite("has_bicycle", ResourceIds.hasBicycleTitle, false);
    /**
     * Both backpack photos set only a key: every resource and drawable slot is 0, both flags are
     * false and the camera type is null.
     */
    private static final PhotoRequisite backpackReceivedPhoto = new PhotoRequisite("backpack_received_photo", 0, 0, 0, 0, false, 0, 0, 0, 0, null, false);
    private static final PhotoRequisite backpackReturnedPhoto = new PhotoRequisite("backpack_returned_photo", 0, 0, 0, 0, false, 0, 0, 0, 0, null, false);
    /**
     * Carries just the key recomm and no title.
     */
    private static final InfoRequisite recommendationInfo = new InfoRequisite("recomm");
    private static final BooleanRequisite marketingNotificationsAgreed = new BooleanRequisite("is_agreed_to_receive_marketing_notifications", ResourceIds.marketingNotificationsTitle, false);
    private static final OptionsListRequisite bank = new OptionsListRequisite("bank_id", ResourceIds.bankTitle);
    /**
     * Takes its key from the param's name string, while bank above uses the literal bank_id.
     */
    private static final OptionsListRequisite bankAccountType = new OptionsListRequisite(RegistrationParam.BANK_ACCOUNT_TYPE.getParamName(), ResourceIds.bankAccountTypeTitle);
    /**
     * A compile-time constant, so classes reading it get 8 inlined and must be recompiled if it
     * changes.
     */
    public static final int MAX_ITEMS = 8;

    private CommonRequisites() {
    }

    public final BooleanRequisite getHasBicycle() {
        return hasBicycle;
    }

    public final BooleanRequisite getMarketingNotificationsAgreed() {
        return marketingNotificationsAgreed;
    }

    public final PhotoRequisite getBackpackReceivedPhoto() {
        return backpackReceivedPhoto;
    }

    public final PhotoRequisite getBackpackReturnedPhoto() {
        return backpackReturnedPhoto;
    }

    public final OptionsListRequisite getBankAccountType() {
        return bankAccountType;
    }

    public final OptionsListRequisite getBank() {
        return bank;
    }

    public final DateRequisite getDateOfBirth() {
        return dateOfBirth;
    }

    public final TextRequisite getEmail() {
        return email;
    }

    public final PhotoRequisite getFacePhoto() {
        return facePhoto;
    }

    public final TextRequisite getName() {
        return name;
    }

    public final InfoRequisite getRecommendationInfo() {
        return recommendationInfo;
    }

    public final TextRequisite getSurname() {
        return surname;
    }

    public final OptionsListRequisite getVehicleType() {
        return vehicleType;
    }
}
