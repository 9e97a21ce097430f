/*
 * A callback whose implementer opens the screen for one requisite.
 */
package requisites

import com.zenberel.delivery.model.user.requisites.structure.Requisite

/** Asked to open the screen in which the courier gives [Requisite] again. */
interface RequisiteCoordinator {
    fun openRequisite(requisite: Requisite)
}
