/*
 * Drives navigation inside the timeslots tab through a Cicerone router and a screen factory. On
 * first attach it makes the timeslots screen the root and pushes an onboarding screen whenever the
 * onboarding source emits one for BeforeContracts. Every attach compares the current region with
 * the remembered one and replaces the top screen when it differs. openLink turns a link into a
 * whole new root chain that starts with the timeslots screen.
 */
package com.zenberel.delivery.ui.timeslots.flow

import com.zenberel.delivery.model.onboarding.OnboardingProvider
import com.zenberel.delivery.model.onboarding.local.OnboardingDisplayLocation
import com.zenberel.delivery.ui.timeslots.TimeslotsPath
import com.zenberel.delivery.ui.timeslots.details.TimeslotDetailsArg
import contracts.ContractId
import io.reactivex.android.schedulers.AndroidSchedulers
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.Screen
import ru.mibetec.base.logging.Log
import ru.mibetec.base.ui.base.BaseMoxyFlowPresenter
import ru.mibetec.model.region.RegionProviderContract
import ru.mibetec.model.region.local.Region
import ru.mibetec.model.shared.timeslots.TimeSlotId

class TimeslotsFlowPresenter(
    private val onboardingProviderContract: OnboardingProvider,
    private val regionProviderContract: RegionProviderContract,
    private val screenFactoryContract: TimeslotsFlowScreenFactory,
    router: Router
) : BaseMoxyFlowPresenter<TimeslotsFlowView>(router) {

    /**
     * Region captured at construction; refreshRegion compares against it so the screen is replaced
     * only on an actual change.
     */
    private var region: Region = regionProviderContract.getCurrentRegion()

    private fun refreshRegion() {
        val currentRegion = regionProviderContract.getCurrentRegion()
        if (currentRegion != region) {
            region = currentRegion
            // Replaces only the top screen of the stack with a fresh timeslots screen.
            router.replaceScreen(screenFactoryContract.timeslotsScreen())
        }
    }

    override fun onAttachView(view: TimeslotsFlowView) {
        super.onAttachView(view)

        // Runs on every attach, including the first, where it does nothing unless the region
        // changed after construction.
        refreshRegion()
    }

    fun openLink(link: String) {
        val screens = ArrayList<Screen>()
        // Every branch starts with the timeslots screen so back navigation from a deeper screen
        // lands on it; for example a DaySchedule link yields the chain timeslots, then
        // dayScheduleScreen(day).
        when (val path = TimeslotsPath.fromLink(link)) {
            is TimeslotsPath.Root -> {
                screens.add(screenFactoryContract.timeslotsScreen())
            }
            is TimeslotsPath.DaySchedule -> {
                screens.add(screenFactoryContract.timeslotsScreen())
                screens.add(screenFactoryContract.dayScheduleScreen(path.day))
            }
            is TimeslotsPath.TimeslotDetails -> {
                screens.add(screenFactoryContract.timeslotsScreen())
                screens.add(
                    screenFactoryContract.timeslotDetailsScreen(
                        TimeslotDetailsArg.forTimeslot(TimeSlotId(path.timeSlotId), null)
                    )
                )
            }
            is TimeslotsPath.ContractDetails -> {
                screens.add(screenFactoryContract.timeslotsScreen())
                screens.add(
                    screenFactoryContract.timeslotDetailsScreen(
                        TimeslotDetailsArg.forContract(ContractId(path.contractId))
                    )
                )
            }
        }
        // newRootChain drops the current stack and places the screens in order, the last one on
        // top.
        router.newRootChain(*screens.toTypedArray())
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // The root is set before onboarding is requested, so an onboarding screen is pushed above
        // the timeslots screen.
        router.newRootScreen(screenFactoryContract.timeslotsScreen())

        // Launch onboarding for before contracts screen if any
        val subscription = onboardingProviderContract.getOnboarding(OnboardingDisplayLocation.BeforeContracts)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { beforeContractsOnboarding ->
                    router.navigateTo(screenFactoryContract.onboardingScreen(beforeContractsOnboarding))
                },
                { Log.error("Failed to display before contract onboarding", it) }
            )
        // Binds the subscription to the presenter's lifetime so a late emission cannot navigate
        // after destruction.
        disposeOnDestroy(subscription)
    }
}
