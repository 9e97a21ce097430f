package com.zenberel.delivery.ui.contract.details;

import com.zenberel.delivery.model.onboarding.local.Onboarding;
import com.zenberel.delivery.ui.timeslots.details.fulltariffdetails.FullTariffDetails;

import com.github.terrakok.cicerone.Screen;
import ru.mibetec.model.in_store_assignment.local.InStoreAssignment;

/**
 * Navigation actions the contract details presenter can start. Every method returns an Screen, and
 * the two store actions take an InStoreAssignment.Store.
 */
public interface ContractDetailsRouter {

    Screen openOnboarding(Onboarding onboarding);

    Screen openStoreMap(InStoreAssignment.Store store);

    Screen openContactDialog(String name, String phoneNumber, String source);

    Screen openTimeSlots();

    Screen openStoreDetails(InStoreAssignment.Store store);

    Screen openFullTariffDetails(FullTariffDetails fullTariffDetails);

    Screen openHelp();
}
