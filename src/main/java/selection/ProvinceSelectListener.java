package selection;

import android.view.View;
import android.widget.AdapterView;

import com.velvavan.tec.ui.widget.CityPicker;

import picker.PickerListAdapter;

/** A province tapped: it is marked, and the city column shows its cities with none chosen yet. */
public class ProvinceSelectListener implements AdapterView.OnItemClickListener {

    public final CityPicker picker;
    public final PickerListAdapter provinceAdapter;

    public ProvinceSelectListener(CityPicker picker, PickerListAdapter provinceAdapter) {
        this.picker = picker;
        this.provinceAdapter = provinceAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        provinceAdapter.selectedPosition = position;
        provinceAdapter.notifyDataSetChanged();
        picker.selectedProvinceIndex = position;
        picker.selectedProvinceName = picker.provinces[position];
        picker.selectedCityIndex = -1;
        picker.selectedCityName = null;
        picker.cityAdapter = new PickerListAdapter(picker.context, picker.provinceCityMap.get(picker.selectedProvinceName), Boolean.TRUE);
        picker.cityListView.setAdapter(picker.cityAdapter);
    }
}
