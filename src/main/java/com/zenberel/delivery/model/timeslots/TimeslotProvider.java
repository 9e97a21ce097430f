/*
 * Declares what a time slot provider offers. Its state can be observed, read, set or reset to a
 * default, and it has calls to fetch places and slots, change slot options, and book or cancel a
 * booking for a contract.
 */
package com.zenberel.delivery.model.timeslots;

import com.zenberel.delivery.model.timeslots.local.PlaceType;
import com.zenberel.delivery.model.timeslots.local.TimeSlotBooking;
import com.zenberel.delivery.model.timeslots.local.TimeSlotOption;
import com.zenberel.delivery.model.timeslots.local.TimeSlotsState;

import contracts.ContractId;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

import timeslotdto.TimeSlot;

import ru.mibetec.base.utils.StringValue;

public interface TimeslotProvider {

  public StringValue formatTitle(TimeSlot listener);

  public void clear();

  void resetState();

  void refresh();

  boolean isEnabled();

  /**
   * The Rx and list types here are raw, so their element types are fixed by implementations, not
   * by this interface.
   */
  Flowable observeState();

  TimeSlotsState getState();

  TimeSlotsState getDefaultState();

  void setState(TimeSlotsState state);

  Single fetchPlaces(long courierId, PlaceType placeType);

  Completable changeTimeSlotOption(long courierId, TimeSlotOption type,
      TimeSlotOption status);

  List mapTimeSlots(List timeSlot);

  Single fetchTimeSlot(long timeSlotId);

  Completable bookTimeSlot(ContractId contractId, TimeSlotBooking booking);

  Completable cancelBooking(ContractId contractId);
}
