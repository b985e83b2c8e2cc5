package app.person.listeners;

import com.google.android.material.datepicker.p_2;
import com.google.android.material.datepicker.s_2;
import com.velvavan.tec.ui.activity.person.PersonActivity;

public final class DatePickedListener implements s_2 {
    public final PersonActivity activity;
    public final p_2 picker;

    @Override
    public final void a() {
        PersonActivity personActivity = activity;
        p_2 picker = this.picker;
        personActivity.dateItem.setRightText(picker.U().a(picker.getContext()));
        personActivity.modified = true;
    }

    public DatePickedListener(PersonActivity activity, p_2 picker) {
        this.activity = activity;
        this.picker = picker;
    }
}
