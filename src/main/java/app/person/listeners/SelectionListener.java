/*
 * Handles the confirm button of a single-choice list dialog for two screens, selected by kind. For
 * kind 0 the checked choice becomes the text of PersonActivity's choice row and the activity is
 * marked modified. For any other kind the checked option is saved through SpUtils under the
 * address and location keys and shown on SettingsActivity's address row. In both branches the
 * target is cast to that screen's item listener to reach its activity.
 */
package app.person.listeners;

import android.content.DialogInterface;
import android.widget.AdapterView;

import com.velvavan.tec.ui.activity.person.PersonActivity;
import com.velvavan.tec.ui.activity.setting.SettingsActivity;

import java.util.Objects;

import app.photo.SpUtils;

public final class SelectionListener implements DialogInterface.OnClickListener {
    // 0: choice on the person page, otherwise: option on the settings page
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // A target of the wrong listener type throws ClassCastException here. A null target passes
        // the cast and is then stopped by requireNonNull.
        if (kind != 0) {
            SettingsActivity.LocationItemListener listener = (SettingsActivity.LocationItemListener) target;
            Objects.requireNonNull(listener);
            int checkedItemPosition = ((androidx.appcompat.app.AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
            // INVALID_POSITION means nothing was checked; in that case nothing is stored or shown.
            if (checkedItemPosition != AdapterView.INVALID_POSITION) {
                SettingsActivity settingsActivity = listener.activity;
                String option = settingsActivity.options[checkedItemPosition].toString();
                if (option.equals("swt")) {
                    SpUtils.put("address", "上海市 浦东新区");
                    SpUtils.put("location", settingsActivity.locationValues[0]);
                } else if (option.equals("kst")) {
                    SpUtils.put("address", "西藏自治区 拉萨市");
                    SpUtils.put("location", settingsActivity.locationValues[1]);
                } else {
                    SpUtils.put("address", "山西省 朔州市");
                    SpUtils.put("location", settingsActivity.locationValues[2]);
                }
                settingsActivity.multiAddressLayout.setRightText(option);
            }
        } else {
            PersonActivity.ChoiceItemListener listener = (PersonActivity.ChoiceItemListener) target;
            Objects.requireNonNull(listener);
            int checkedItemPosition = ((androidx.appcompat.app.AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
            if (checkedItemPosition != AdapterView.INVALID_POSITION) {
                PersonActivity personActivity = listener.activity;
                CharSequence choice = personActivity.choiceOptions[checkedItemPosition];
                personActivity.choiceItem.setRightText(choice.toString());
                listener.activity.modified = true;
            }
        }
    }

    public SelectionListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
