package ru.mibetec.ui.return_options;

import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import com.github.terrakok.cicerone.Screen;
import ru.mibetec.model.shared.AddressSelectionMode;

/**
 * Each method returns a Screen instead of navigating, so the caller decides when to run it.
 * The chosen address, time slot or courier comes back through the callback that was passed in.
 */
public interface ReturnOptionsDataFactory {

    Screen createAddressSelector(String title,
                                        String subtitle,
                                        AddressSelectionMode mode,
                                        String hintText,
                                        Function2<String, String, Unit> onAddressSelected);

    Screen createTimeSlotSelector(Date firstDate,
                                         Date preferredDate,
                                         Function2<Date, Date, Unit> onTimeSlotSelected);

    Screen createCourierSelector(Function1<String, Unit> onCourierSelected);
}
