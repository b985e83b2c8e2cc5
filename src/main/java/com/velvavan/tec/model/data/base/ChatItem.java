package com.velvavan.tec.model.data.base;

import android.os.Parcel;
import android.os.Parcelable;

/** One consultation in the list; two items are the same consultation when their chat ids are. */
public class ChatItem implements Parcelable {
    private long chat_id;
    private String title;
    private String last_msg;
    private String time;
    private int unread;
    private transient boolean selected;

    public ChatItem() {
    }

    protected ChatItem(Parcel in) {
        chat_id = in.readLong();
        title = in.readString();
        last_msg = in.readString();
        time = in.readString();
        unread = in.readInt();
        selected = in.readInt() != 0;
    }

    public static final Creator<ChatItem> CREATOR = new Creator<ChatItem>() {
        @Override
        public ChatItem createFromParcel(Parcel in) {
            return new ChatItem(in);
        }

        @Override
        public ChatItem[] newArray(int size) {
            return new ChatItem[size];
        }
    };

    public long getChat_id() {
        return chat_id;
    }

    public String getTitle() {
        return title;
    }

    public String getLast_msg() {
        return last_msg;
    }

    public String getTime() {
        return time;
    }

    public int getUnread() {
        return unread;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChatItem && ((ChatItem) o).chat_id == chat_id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(chat_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(chat_id);
        dest.writeString(title);
        dest.writeString(last_msg);
        dest.writeString(time);
        dest.writeInt(unread);
        dest.writeInt(selected ? 1 : 0);
    }
}
