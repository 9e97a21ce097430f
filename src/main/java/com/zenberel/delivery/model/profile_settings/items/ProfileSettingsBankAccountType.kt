/*
 * A stateless settings block tagged bank_account_type that exposes the shared bank account type
 * options requisite. It is Parcelable: it writes one marker int and rebuilds a fresh instance on
 * read, so only the block's type survives parceling.
 */
package com.zenberel.delivery.model.profile_settings.items

import android.os.Parcel
import android.os.Parcelable
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsBlock
import com.zenberel.delivery.model.user.requisites.structure.OptionsListRequisite
import app.registration.requisites.CommonRequisites

class ProfileSettingsBankAccountType : ProfileSettingsBlock {

    override fun describeContents(): Int = 0

    override fun getTag() = "bank_account_type"

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Состояния нет, пишется только фиксированный маркер
        out.writeInt(1)
    }

    /**
     * The requisite is looked up on the singleton on every access and not stored in the instance,
     * which is why parceling needs no fields.
     */
    val requisite: OptionsListRequisite
        get() = CommonRequisites.INSTANCE.bankAccountType

    class BankAccountTypeCreator : Parcelable.Creator<ProfileSettingsBankAccountType> {

        override fun createFromParcel(parcel: Parcel): ProfileSettingsBankAccountType {
            // The marker must be read so the parcel position matches what writeToParcel wrote; its
            // value is ignored.
            parcel.readInt()

            return ProfileSettingsBankAccountType()
        }

        override fun newArray(size: Int): Array<ProfileSettingsBankAccountType?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ProfileSettingsBankAccountType> = BankAccountTypeCreator()
    }
}
