/*
 * A single callback that receives the text of each code the scanner reads.
 */
package coordinator

/** What the QR scanner screen reports to: the flow that opened it, told each code it reads. */
interface Coordinator {
    fun onQrCodeScanned(qrCode: String)
}
