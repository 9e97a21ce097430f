/*
 * Creates the tag-info presenter, taking the day from the fragment and passing the injected
 * collaborators through unchanged.
 */
package com.zenberel.delivery.ui.timeslots.taginfo

import com.zenberel.delivery.model.timeslots.TimeslotProvider
import com.zenberel.delivery.model.timeslots.list.TimeSlotListProvider
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources

class TimeslotsTagInfoPresenterProvider :BaseDiModule(){
    fun createPresenter (
        fragment: TimeslotsTagInfoFragment,
        provider: TimeslotProvider,
        strings: StringResources,
        router: Router,
        timeSlotListProvider: TimeSlotListProvider
    ): TimeslotsTagInfoPresenter {
        // fragment.day becomes the presenter's date, which selects the slot list.
        return TimeslotsTagInfoPresenter(fragment.day,provider,strings, router, timeSlotListProvider)
    }
}
