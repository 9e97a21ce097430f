package com.zenberel.delivery.ui.contract.details;

import com.zenberel.delivery.model.onboarding.local.Onboarding;
import com.zenberel.delivery.ui.timeslots.details.fulltariffdetails.FullTariffDetails;

import p5.n_2;

import ru.mibetec.model.in_store_assignment.local.InStoreAssignment;

/**
 * Navigation actions the contract details presenter can start. Every method returns an n_2, and
 * the two store actions take an InStoreAssignment.Store.
 */
public interface ContractDetailsRouter {

    n_2 openOnboarding(Onboarding onboarding);

    n_2 openStoreMap(InStoreAssignment.Store store);

    n_2 openContactDialog(String name, String phoneNumber, String source);

    n_2 openTimeSlots();

    n_2 openStoreDetails(InStoreAssignment.Store store);

    n_2 openFullTariffDetails(FullTariffDetails fullTariffDetails);

    n_2 openHelp();
}
