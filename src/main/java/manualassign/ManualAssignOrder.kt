/*
 * Plain data; each point holds an address and, when there is one, the client's order id.
 */
package manualassign

/** An order the courier may add to the contract by hand, with its points' addresses. */
data class ManualAssignOrder(
    val id: Long,
    val matter: String,
    val points: List<Point>,
) {
    data class Point(val address: String, val clientOrderId: String?)
}
