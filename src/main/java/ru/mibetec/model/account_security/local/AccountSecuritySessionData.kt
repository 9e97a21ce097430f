package ru.mibetec.model.account_security.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import ru.mibetec.model.shared.registration.VerificationSpec
import ru.mibetec.model.shared.registration.VerificationSpecConverter

/**
 * A sign-in held back for a security selfie: the phone, the proof of its confirmed code
 * ([verificationCode]) and how it was confirmed; [isFirstUpload] until a selfie has gone out.
 */
@Entity(tableName = "AccountSecuritySessionData")
@TypeConverters(VerificationSpecConverter::class)
data class AccountSecuritySessionData(
    @PrimaryKey val phoneNumber: String,
    val verificationCode: String,
    val verificationSpec: VerificationSpec,
    val isFirstUpload: Boolean,
)
