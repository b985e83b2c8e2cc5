package com.velvavan.tec.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.tec.men.R;
import com.velvavan.tec.model.data.base.ChatItem;

import java.util.List;

/** The consultation rows; with checkable set each row also shows whether it is selected. */
public class ConsultAdapter extends RecyclerView.Adapter<ConsultAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<ChatItem> items;
    private OnItemClickListener onItemClickListener;
    public boolean checkable = true;

    public ConsultAdapter(List<ChatItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consult, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ChatItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.message.setText(item.getLast_msg());
        holder.time.setText(item.getTime());
        holder.unread.setText(item.getUnread() > 0 ? "未读 " + item.getUnread() : "");
        holder.check.setVisibility(checkable ? View.VISIBLE : View.GONE);
        holder.check.setImageResource(item.isSelected() ? R.drawable.icon_check_selected : R.drawable.icon_check_empty);
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getBindingAdapterPosition();
            if (onItemClickListener != null && at != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView check;
        final TextView title;
        final TextView message;
        final TextView time;
        final TextView unread;

        Holder(View view) {
            super(view);
            check = view.findViewById(R.id.iv_consult_check);
            title = view.findViewById(R.id.tv_consult_title);
            message = view.findViewById(R.id.tv_consult_msg);
            time = view.findViewById(R.id.tv_consult_time);
            unread = view.findViewById(R.id.tv_consult_unread);
        }
    }
}
