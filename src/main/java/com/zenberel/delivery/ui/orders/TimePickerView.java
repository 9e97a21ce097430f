/*
 * An hour and minute picker built from two infinite CenteredListViews whose selected index equals
 * the value, with plus and minus buttons that step each list by one. The constructor sets nothing
 * up. onFinishInflate wires the buttons, fills the lists with 0–23 and 0–59, and selects the
 * current time in the region's time zone, so the view must be inflated from a layout containing
 * those child ids.
 */
package com.zenberel.delivery.ui.orders;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.resources.ColorRes;
import app.resources.DrawableResources;
import app.resources.ResourceIds2;

import com.zenberel.utils.CenteredListView;

import java.util.Calendar;

import ru.mibetec.base.utils.DimensionExtensionsKt;
import ru.mibetec.model.region.RegionProvider;

/**
 *  CenteredListView для выбора часов и минут.
 */
public class TimePickerView extends LinearLayout implements CenteredListView.OnItemSelectedListener, View.OnClickListener {

    // Список часов
    private CenteredListView hoursList;

    // Список минут
    private CenteredListView minutesList;

    // Календарь
    private Calendar calendar;

    /**
     * The lists stay null until onFinishInflate, so clicks or other use before inflation finishes
     * would fail.
     */
    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onItemSelected(CenteredListView i_list, int i_oldIndex, int i_newIndex) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == ResourceIds2.time_minutes_plus_button) {
            // The index is passed on unchecked: minus at hour 0 asks for index -1, and plus at
            // minute 59 asks for 60.
            minutesList.setSelectedIndex(minutesList.getSelectedIndex() + 1);
        } else if (id == ResourceIds2.time_minutes_minus_button) {
            minutesList.setSelectedIndex(minutesList.getSelectedIndex() - 1);
        } else if (id == ResourceIds2.time_hours_plus_button) {
            hoursList.setSelectedIndex(hoursList.getSelectedIndex() + 1);
        } else if (id == ResourceIds2.time_hours_minus_button) {
            hoursList.setSelectedIndex(hoursList.getSelectedIndex() - 1);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(ResourceIds2.time_minutes_plus_button).setOnClickListener(this);
        findViewById(ResourceIds2.time_minutes_minus_button).setOnClickListener(this);
        findViewById(ResourceIds2.time_hours_plus_button).setOnClickListener(this);
        findViewById(ResourceIds2.time_hours_minus_button).setOnClickListener(this);

        hoursList = findViewById(ResourceIds2.time_hours_centered_list_view);
        minutesList = findViewById(ResourceIds2.time_minutes_centered_list_view);

        hoursList.setInfinite(true);
        // Rows are 48 dp tall, converted to pixels for this view's density.
        hoursList.setCellHeight(DimensionExtensionsKt.dpToPxInt(this, 48));

        minutesList.setInfinite(true);
        minutesList.setCellHeight(DimensionExtensionsKt.dpToPxInt(this, 48));

        // Index and value coincide because both ranges start at 0; index 7 in the hours list shows
        // "7".
        hoursList.setAdapter(new NumberAdapter(0, 23));
        minutesList.setAdapter(new NumberAdapter(0, 59));

        // Индекс соотвествует значению, поэтому доп. манипуляций не каких не надо
        calendar = Calendar.getInstance(RegionProvider.getInstance().getTimeZone().toTimeZone());

        // HOUR_OF_DAY runs 0–23 and maps straight onto the hours list index; at 14:05 the lists
        // select indexes 14 and 5.
        hoursList.setSelectedIndex(calendar.get(Calendar.HOUR_OF_DAY));
        minutesList.setSelectedIndex(calendar.get(Calendar.MINUTE));

        // Listeners are attached after the initial selection, so setting the current time never
        // reaches this class's onItemSelected.
        hoursList.setOnItemSelectedListener(this);
        minutesList.setOnItemSelectedListener(this);
    }

    // Адаптер часов или минут.
    private class NumberAdapter extends ArrayAdapter {

        public NumberAdapter(int i_min, int i_max) {
            // Layout resource 0 is passed because getView builds its own TextViews and never
            // inflates one.
            super(TimePickerView.this.getContext(), 0);

            for (int i = i_min; i <= i_max; i++) {
                // Values are plain strings without zero padding, so 5 shows as "5", not "05".
                add(Integer.toString(i));
            }
        }

        @Override
        public View getView(int i_position, View i_convertView, ViewGroup i_parent) {
            TextView result = (TextView) i_convertView;

            // A recycled row keeps its styling, so only new rows are styled, while every row gets
            // its text reset.
            if (result == null) {
                result = new TextView(getContext());
                result.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                result.setTextColor(ContextCompat.getColor(getContext(), ColorRes.time_picker_text));
                result.setGravity(Gravity.CENTER);
                result.setBackgroundResource(DrawableResources.time_picker_cell_background);
            }

            result.setText((CharSequence) getItem(i_position));

            return result;
        }
    }
}
