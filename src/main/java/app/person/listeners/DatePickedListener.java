/*
 * When the user confirms a date in the Material date picker, shows the picker's formatted header
 * text on the activity's date row and marks the activity as modified.
 */
package app.person.listeners;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.velvavan.tec.ui.activity.person.PersonActivity;

public final class DatePickedListener implements MaterialPickerOnPositiveButtonClickListener<Long> {
    public final PersonActivity activity;
    public final MaterialDatePicker<Long> picker;

    @Override
    public final void onPositiveButtonClick(Long selection) {
        // Takes the picker's header text rather than formatting the Long selection passed in.
        activity.dateItem.setRightText(picker.getHeaderText());
        activity.modified = true;
    }

    public DatePickedListener(PersonActivity activity, MaterialDatePicker<Long> picker) {
        this.activity = activity;
        this.picker = picker;
    }
}
