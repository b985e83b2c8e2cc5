/*
 * Builds a list of toggleable web channels from the names in a string-array resource and keeps
 * their on/off flags in one preference string of "&"-separated booleans. The flags are read in
 * list order when the screen opens. Every tap writes the whole string back. initListener must run
 * before initData, because initData fills the list and the RecyclerView that initListener creates
 * and finds.
 */
package com.velvavan.tec.ui.activity.test.debug;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.men.R;
import com.velvavan.tec.model.data.base.WebChannelData;
import com.velvavan.tec.ui.adapter.WebChannelAdapter;

import java.util.ArrayList;

import app.base.BasePresenter;
import app.base.BaseView;

import app.photo.SpUtils;

public class DebugChannelActivity extends BackBaseActivity<BaseView, BasePresenter<BaseView>>
        implements WebChannelAdapter.WebChannelItemClickListener{
    /**
     * Found in initListener and shown with a vertical LinearLayoutManager; onItemClick reads its
     * adapter to redraw one row.
     */
    public RecyclerView rv_channel;
    /**
     * Holds one entry per resource name, in resource order, so a row position is also the index of
     * that channel's flag in the stored string.
     */
    public ArrayList<WebChannelData> list_channel;

    @Override
    public final BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_swt_test;
    }

    @Override
    public final void initView() {

    }

    @Override
    public final void initData() {
        setTitleText("选择配置");

        String[] array = getResources().getStringArray(R.array.web_channel_list);
        // The default holds three "false" entries, which gives three unchecked channels when
        // nothing has been saved yet.
        String changeValue = SpUtils.getString("sp_key_web_test_tag", "false&false&false");

        String[] changes = changeValue.split("&");
        for (int i = 0; i < array.length; i++) {
            String name = array[i];
            // Boolean.parseBoolean is true only for "true", ignoring case, so the stored value
            // "false&TRUE&x" marks only the second channel as checked.
            boolean isCheck = Boolean.parseBoolean(changes[i]);

            WebChannelData data = new WebChannelData();
            data.setName(name);
            data.setStatus(isCheck);
            list_channel.add(data);
        }

        WebChannelAdapter adapter = new WebChannelAdapter(list_channel);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_channel.setLayoutManager(linearLayoutManager);
        rv_channel.setAdapter(adapter);

        // Set after the adapter is built, so row taps go to onItemClick with the tapped position.
        adapter.onItemClickListener = this;
    }

    @Override
    public final void initListener() {
        // initData uses this view and the list created below, so this method must run first.
        rv_channel = findViewById(R.id.recycle_view);

        list_channel = new ArrayList<>();
        list_channel.clear();
    }

    /** A tap turns the channel on or off and stores every flag again, "&"-joined in list order. */
    @Override
    public void onItemClick(int position) {
        WebChannelData data = list_channel.get(position);
        data.setStatus(!data.isStatus());
        // Only the toggled row is redrawn; the other rows keep their state.
        rv_channel.getAdapter().notifyItemChanged(position);
        StringBuilder tags = new StringBuilder();
        for (WebChannelData channel : list_channel) {
            // The separator is added only when the builder already has text, so the flags [true,
            // false, true] become "true&false&true" with no leading "&".
            tags.append(tags.length() == 0 ? "" : "&").append(channel.isStatus());
        }
        SpUtils.putString("sp_key_web_test_tag", tags.toString());
    }

}
