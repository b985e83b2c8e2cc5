package com.velvavan.tec.ui.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.tec.men.R;
import com.velvavan.tec.model.data.base.ChatMessage;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat's messages: mine (msgType 0) on the right, the other side's (1) on the left, system notes (2) centred.
 * Numbers in a message are links: a phone number asks to call it, any other number is copied; a long press copies
 * the whole message.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.Holder> {

    private static final Pattern NUMBER = Pattern.compile("\\d[\\d-]{3,}\\d");
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}|400-?\\d{3}-?\\d{4}");

    private final List<ChatMessage> messages;
    private OnClickLinkListener listener;

    public ChatAdapter(List<ChatMessage> messages) {
        this.messages = messages;
    }

    public void setOnClickLinkListener(OnClickLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getMsgType();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false);
        Holder holder = new Holder(view);
        ((LinearLayout) view).setGravity(viewType == 0 ? Gravity.END : viewType == 1 ? Gravity.START : Gravity.CENTER);
        holder.msg.setBackgroundResource(viewType == 0 ? R.color.chat_bubble_mine
                : viewType == 1 ? R.color.chat_bubble_other : R.color.chat_bubble_system);
        holder.msg.setMovementMethod(LinkMovementMethod.getInstance());
        holder.msg.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onMessageLongClick(holder.msg.getText().toString());
            }
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ChatMessage message = messages.get(position);
        String text = message.getMsg() == null ? "" : message.getMsg();
        SpannableString spannable = new SpannableString(text);
        Matcher m = NUMBER.matcher(text);
        while (m.find()) {
            final String number = m.group();
            final boolean phone = PHONE.matcher(number).matches();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (listener == null) {
                        return;
                    }
                    if (phone) {
                        listener.showCallDialog(number);
                    } else {
                        listener.onCopyClick(number);
                    }
                }
            }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.msg.setText(spannable);
        holder.time.setText(message.getTime());
        holder.time.setVisibility(message.getTime() == null ? View.GONE : View.VISIBLE);
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        final TextView msg;
        final TextView time;

        Holder(View view) {
            super(view);
            msg = view.findViewById(R.id.tv_chat_msg);
            time = view.findViewById(R.id.tv_chat_time);
        }
    }

    /** What a chat screen does with a message's links; a screen without copy or call keeps the defaults. */
    public interface OnClickLinkListener {
        default void onCopyClick(String content) {
        }

        default void onMessageLongClick(String content) {
        }

        default void showCallDialog(String phoneNum) {
        }
    }
}
