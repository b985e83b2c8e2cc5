/*
 * Shows a searchable list of place names taken from a string-array resource, and the tapped entry
 * becomes the virtual location before the screen closes. allList keeps the full set. shownList is
 * the list object the adapter is built from. filterLocations refills shownList in place on every
 * text change and then refreshes the adapter and the empty/content status view. A switch button
 * toggles isFilter. With filtering on, rows are the names that contain the typed text. With it
 * off, the typed text itself is the only row.
 */
package com.velvavan.tec.ui.activity.test.debug;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.tec.base.BackBaseActivity;
import com.hjq.toast.Toaster;
import com.velvavan.tec.men.R;
import com.velvavan.tec.ui.activity.virtual.VirtualPositionActivity;
import com.velvavan.tec.ui.adapter.debug.DebugSearchLocationAdapter;
import com.velvavan.tec.ui.widget.MultipleStatusView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base.BasePresenter;
import app.base.BaseView;

/**
 * 选择地址界面
 */

public class DebugSearchLocationActivity extends BackBaseActivity<BaseView, BasePresenter<BaseView>>
        implements DebugSearchLocationAdapter.OnLocationItemClickListener{

    /**
     * Each change to its text runs filterLocations with the full current text.
     */
    public EditText et_search_content;
    public RecyclerView rv_location;

    /**
     * Decides whether the list or the empty view is visible; updateEmptyState keeps it in step
     * with shownList.
     */
    public MultipleStatusView statusView;
    /**
     * Loaded from resources only once, as a fixed-size Arrays.asList view; after that it is only
     * read.
     */
    public List<String> allList = null;
    /**
     * Cleared and refilled in place rather than replaced, because the adapter was constructed with
     * this same object and notifyDataSetChanged only re-reads it.
     */
    public ArrayList shownList = new ArrayList<>();
    public DebugSearchLocationAdapter adapter;
    /**
     * True means rows are the names containing the typed text; false means the typed text alone is
     * shown as the single row.
     */
    public boolean isFilter = true;
    public Button btn_switch;

    @Override
    public final BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_choice_location;
    }

    @Override
    public final void initData() {
        setTitleText("选择地址");

        // The null checks let initData run again without reloading the resource or building a
        // second adapter.
        if (allList == null) {
            allList = Arrays.asList(getResources().getStringArray(R.array.location_info));
        }

        // Starts from the full list, so the screen opens unfiltered whatever the search box holds.
        shownList.clear();
        shownList.addAll(allList);

        if (adapter == null) {
            adapter = new DebugSearchLocationAdapter(shownList);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_location.setLayoutManager(linearLayoutManager);
        rv_location.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        updateEmptyState();
    }

    /**
     * Rebuilds shownList for the given keyword and then refreshes both the status view and the
     * adapter. contains is case-sensitive: with the names ["Harbor Road", "Old harbor"] and the
     * keyword "harbor", only "Old harbor" is kept, and an empty keyword keeps both.
     */
    public static void filterLocations(DebugSearchLocationActivity activity, String keyword) {
        activity.shownList.clear();
        if (activity.isFilter) {
            if (TextUtils.isEmpty(keyword)) {
                activity.shownList.addAll(activity.allList);
            } else {
                for (String location : activity.allList) {
                    if (location.contains(keyword)) {
                        activity.shownList.add(location);
                    }
                }
            }
        } else {
            // The keyword is added even when it is empty, so with filtering off the list always
            // has exactly one row and never shows the empty view.
            activity.shownList.add(keyword);
        }
        // The status view is updated before the adapter refresh, so an empty result switches to
        // the empty view rather than showing an empty list.
        activity.updateEmptyState();
        activity.adapter.notifyDataSetChanged();
    }


    @Override
    public final void initView() {
        et_search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = s.toString();
                // Every keystroke, including deletions, filters again over the whole of allList,
                // not over the previous result.
                DebugSearchLocationActivity.filterLocations(DebugSearchLocationActivity.this, keyword);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btn_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning filtering back on refilters with an empty keyword, which restores the
                // full list whatever text is still in the box. Turning it off only shows the empty
                // view; shownList keeps its old rows until the next keystroke.
                isFilter = !isFilter;
                if (isFilter) {
                    btn_switch.setText("开启");
                    DebugSearchLocationActivity.filterLocations(DebugSearchLocationActivity.this, "");
                } else {
                    btn_switch.setText("关闭");
                    statusView.hideContent();
                    statusView.showView(statusView.emptyView,"");
                }
            }
        });
    }




    @Override
    public final void initListener() {
        // initView attaches listeners to these views, so this binding has to happen before
        // initView runs.
        et_search_content = findViewById(R.id.et_search_content);
        rv_location = findViewById(R.id.rv_location);
        statusView = findViewById(R.id.multiple_status_view);
        btn_switch = findViewById(R.id.btn_switch);

        // Starts in the empty state with the loading and error views hidden; updateEmptyState then
        // shows content once initData fills the list.
        statusView.showEmpty();
        statusView.hideLoading();
        statusView.hideError();
    }

    /** The picked place becomes the app's virtual location. */
    @Override
    public void onLocationItemClick(String location) {
        // The toast shows the value that setVirtualLocation returns, not the raw tapped string,
        // and the screen closes straight after.
        Toaster.show("已设为虚拟定位：" + VirtualPositionActivity.setVirtualLocation(location));
        finish();
    }

    /**
     * Picks between the empty view and the list. The second check always runs after the first, so
     * the size of shownList decides the final state; with no source data at all, the empty view is
     * shown either way.
     */
    public final void updateEmptyState() {
        // 如果没有数据，显示空视图
        if (allList == null || allList.size() == 0) {
            statusView.showEmpty();
        }
        // 过滤结果为空时显示空视图，否则显示内容
        if (shownList.size() == 0) {
            statusView.hideContent();
            statusView.showView(statusView.emptyView,"");
        } else {
            statusView.showContent();
        }
    }

}
