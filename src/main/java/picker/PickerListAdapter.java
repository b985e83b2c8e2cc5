package picker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvavan.tec.men.R;

/** One column of the city picker: names in rows, the chosen one (selectedPosition, -1 for none) highlighted. */
public class PickerListAdapter extends BaseAdapter {

    public final Context context;
    public final String[] items;
    /** True for the city column (the choice in blue text), false for the province column (the choice on white). */
    public final Boolean cityList;
    public int selectedPosition = -1;

    public PickerListAdapter(Context context, String[] items, Boolean cityList) {
        this.context = context;
        this.items = items;
        this.cityList = cityList;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public String getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(items[position]);
        boolean selected = position == selectedPosition;
        view.setTextColor(ContextCompat.getColor(context, selected && cityList ? R.color.text_light : R.color.text_dark));
        view.setBackgroundColor(cityList ? Color.WHITE : selected ? Color.WHITE : Color.parseColor("#F2F2F2"));
        return view;
    }
}
