/*
 * Shows a list of consultation chats passed in through the intent and lets the user select entries
 * to delete. initListener binds the views, takes the list from the chatItems extra or starts with
 * an empty one, and hands item, select-all and clean clicks to separate listener classes built
 * with this activity. Deletion results come back through onDeleteSuccess and onDeleteFail. On
 * success the selected entries are dropped from the list, the count and select-all icon are reset,
 * and a chat list refresh broadcast is sent.
 */
package com.velvavan.tec.ui.activity.consult;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import consult.CheckAllClickListener;
import consult.CleanClickListener;
import consult.ConsultItemClickListener;
import consult.ConsultPresenter;
import consult.ConsultView;
import app.base.BasePresenter;

import com.hjq.toast.Toaster;
import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.chat.ChatListRefreshReceiver;
import com.velvavan.tec.men.R;
import com.velvavan.tec.model.data.base.ChatItem;
import com.velvavan.tec.ui.adapter.ConsultAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConsultActivity extends BackBaseActivity implements ConsultView {

    public RecyclerView recyclerView;
    /**
     * The same list object is handed to ConsultAdapter, so removals here appear in the view after
     * notifyDataSetChanged.
     */
    public ArrayList<ChatItem> chatItems;
    public ConsultAdapter adapter;
    public ImageView checkAllView;
    public Button cleanButton;
    public TextView selectedCountView;
    /**
     * Select-all state, which a successful delete clears together with its icon.
     */
    public boolean allChecked = false;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public final BasePresenter createPresenter() {
        return new ConsultPresenter();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_consult;
    }

    @Override
    public final void initData() {
        setTitleText("咨询列表");
        // Uses chatItems and selectedCountView, so initListener must have set both before this
        // runs.
        List<ChatItem> selectedItems = getSelectedItems();
        int selectedCount = selectedItems.size();
        selectedCountView.setText(selectedCount + "");
    }

    @Override
    public final void initListener() {
        recyclerView = findViewById(R.id.recycle_view);
        checkAllView = findViewById(R.id.iv_check_all);
        cleanButton = findViewById(R.id.btn_clean);
        selectedCountView = findViewById(R.id.tv_num);
        Intent intent = getIntent();

        // Falls back to an empty list when the extra is absent, so the loops and removeAll below
        // have a list to work on.
        if (intent != null && intent.hasExtra("chatItems")) {
            chatItems = intent.getParcelableArrayListExtra("chatItems");
        }else{
            chatItems = new ArrayList<>();
        }
        adapter = new ConsultAdapter(chatItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ConsultItemClickListener(this));

        checkAllView.setOnClickListener(new CheckAllClickListener(this));
        cleanButton.setOnClickListener(new CleanClickListener(this));

    }


    @Override
    public final void onDeleteSuccess(String msg) {
        Toaster.show(msg);
        // The selected entries are gathered before removal, because afterwards they are no longer
        // in chatItems.
        List<ChatItem> selectedItems = getSelectedItems();
        // removeAll matches by ChatItem.equals, so any entry equal to a selected one is removed as
        // well.
        chatItems.removeAll(selectedItems);
        adapter.notifyDataSetChanged();
        updateCount();
        allChecked = false;
        checkAllView.setImageResource(R.drawable.icon_check_empty);
        ChatListRefreshReceiver.sendRefreshBroadcast(this);
    }

    @Override
    public final void onDeleteFail(String msg) {
        Toaster.show(msg);
    }

    public final List<ChatItem> getSelectedItems() {
        List<ChatItem> selectedItems = new ArrayList<>();
        for (ChatItem item : chatItems) {
            if (item.isSelected()) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }
    /**
     * Gives the same number as getSelectedItems().size() without building a new list.
     */
    public final void updateCount() {
        int selectedCount = 0;

        for (ChatItem item : chatItems) {
            if (item.isSelected()) {
                selectedCount++;
            }
        }
        selectedCountView.setText(selectedCount + "");
    }
}
