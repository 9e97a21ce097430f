/*
 * Binds a list of CheckInType values to rows built by checkinViewHolder and passes each row click
 * to the callback given to the constructor.
 */
package com.zenberel.delivery.ui.order_checkin.type_selection

import checkin.CheckInType
import com.zenberel.delivery.ui.order_checkin.type_selection.view_holder.checkinViewHolder
import ru.mibetec.base.ui.adapter.ListDelegationAdapter

class CheckInTypeAdapter(onCheckInTypeClicked: (CheckInType) -> Unit) :
    ListDelegationAdapter<CheckInType>(checkinViewHolder(onCheckInTypeClicked))
