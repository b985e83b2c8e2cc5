package com.velvavan.tec.ui.adapter.debug;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/** Places as "lng,lat,street number,street,district,city,province"; a tap hands the place to the listener. */
public class DebugSearchLocationAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public interface OnLocationItemClickListener {
        void onLocationItemClick(String location);
    }

    private OnLocationItemClickListener listener;

    public DebugSearchLocationAdapter(List<String> data) {
        super(android.R.layout.simple_list_item_1, data);
    }

    public void setOnItemClickListener(OnLocationItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        holder.setText(android.R.id.text1, item);
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onLocationItemClick(item);
            }
        });
    }
}
