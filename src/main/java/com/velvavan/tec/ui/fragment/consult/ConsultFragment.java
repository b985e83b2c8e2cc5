package com.velvavan.tec.ui.fragment.consult;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.tec.chat.ChatListRefreshReceiver;
import com.velvavan.tec.men.R;
import com.velvavan.tec.model.data.base.ChatItem;
import com.velvavan.tec.ui.activity.chat2.Chat2Activity;
import com.velvavan.tec.ui.adapter.ConsultAdapter;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseFragment;
import consult.ConsultListPresenter;
import consult.ConsultListView;

/** The main screen's list of the user's consultations; a tap opens that chat. */
public class ConsultFragment extends BaseFragment<ConsultListView, ConsultListPresenter>
        implements ConsultListView, ChatListRefreshReceiver.RefreshListener {

    public final ArrayList<ChatItem> chatItems = new ArrayList<>();
    public ConsultAdapter adapter;
    public TextView emptyView;

    @Override
    public ConsultListPresenter createPresenter() {
        return new ConsultListPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_consult;
    }

    @Override
    public void initViews() {
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_consult);
        emptyView = rootView.findViewById(R.id.tv_empty);
        adapter = new ConsultAdapter(chatItems);
        adapter.checkable = false;
        adapter.setOnItemClickListener(position -> openChat(chatItems.get(position).getChat_id()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        ChatListRefreshReceiver receiver = new ChatListRefreshReceiver();
        receiver.listener = this;
        ChatListRefreshReceiver.instance = receiver;
        ChatListRefreshReceiver.localBroadcastManager = LocalBroadcastManager.getInstance(requireContext());
        ChatListRefreshReceiver.localBroadcastManager.registerReceiver(receiver,
                new IntentFilter(ChatListRefreshReceiver.CHAT_LIST_REFRESH_ACTION));
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.refreshList();
    }

    @Override
    public void onDestroyView() {
        if (ChatListRefreshReceiver.instance != null && ChatListRefreshReceiver.instance.listener == this) {
            ChatListRefreshReceiver.localBroadcastManager.unregisterReceiver(ChatListRefreshReceiver.instance);
            ChatListRefreshReceiver.instance = null;
        }
        super.onDestroyView();
    }

    /** Chat id 0 asks the chat screen for a new consultation. */
    public final void openChat(long chatId) {
        startActivity(new Intent(requireContext(), Chat2Activity.class).putExtra("chat_id", chatId));
    }

    @Override
    public void onChatListLoaded(List<ChatItem> items) {
        chatItems.clear();
        chatItems.addAll(items);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(chatItems.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
