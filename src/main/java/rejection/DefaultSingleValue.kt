/*
 * Keeps only the ban flag of a RejectOrderResponse; a null there stays null.
 */
package rejection

import app.ondemand.RejectOrderResponse

/** What the server answered to a rejected offer: whether rejecting got the courier banned (null: not said). */
class DefaultSingleValue(val isCourierBanned: Boolean?) {
    constructor(response: RejectOrderResponse) : this(response.isCourierBanned)
}
