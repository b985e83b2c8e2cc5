package com.velvavan.tec.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvavan.tec.men.R;
import com.velvavan.tec.model.data.base.WebChannelData;

import java.util.List;

/** The H5 chat channels, each with whether it is on; a tap on a row goes to onItemClickListener. */
public class WebChannelAdapter extends BaseQuickAdapter<WebChannelData, BaseViewHolder> {

    public interface WebChannelItemClickListener {
        void onItemClick(int position);
    }

    public WebChannelItemClickListener onItemClickListener;

    public WebChannelAdapter(List<WebChannelData> data) {
        super(R.layout.item_web_channel, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, WebChannelData item) {
        holder.setText(R.id.tv_channel_name, item.getName())
                .<android.widget.CheckBox>getView(R.id.cb_channel).setChecked(item.isStatus());
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.getBindingAdapterPosition());
            }
        });
    }
}
