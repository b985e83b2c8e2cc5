package selection;

import android.view.View;
import android.widget.AdapterView;

import com.hjq.toast.Toaster;
import com.velvavan.tec.ui.widget.CityPicker;

/** A city tapped: it is marked and its name shown. */
public class CitySelectListener implements AdapterView.OnItemClickListener {

    public final CityPicker picker;

    public CitySelectListener(CityPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        picker.selectedCityIndex = position;
        picker.selectedCityName = picker.cityAdapter.getItem(position);
        picker.cityAdapter.selectedPosition = position;
        picker.cityAdapter.notifyDataSetChanged();
        Toaster.show(picker.selectedCityName);
    }
}
