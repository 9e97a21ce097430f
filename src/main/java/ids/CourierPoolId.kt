package ids

import java.io.Serializable

/** The id of the courier pool a contract is cancelled through (`courier_pool_id`). */
data class CourierPoolId(val value: Long) : Serializable
