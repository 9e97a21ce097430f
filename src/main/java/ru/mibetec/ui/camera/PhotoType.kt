/*
 * None of these overrides the contract's defaults, so each opens the camera at once, without
 * instructions or gallery.
 */
package ru.mibetec.ui.camera

/** The photos the courier takes outside the requisites: the face, order proofs, a new contract point. */
enum class PhotoType : PhotoTypeContract {
    FACE,
    CHECKIN,
    COD,
    BACKPAYMENT,
    OTHER,
    ADD_CONTRACT_POINT,
    FAIL_DELIVERY_PROOF,
}
