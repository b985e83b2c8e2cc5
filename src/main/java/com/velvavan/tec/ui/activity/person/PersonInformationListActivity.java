package com.velvavan.tec.ui.activity.person;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.men.R;
import com.velvavan.tec.ui.widget.LocalItemView;

import app.base.BasePresenter;
import app.base.BaseView;
import app.photo.SpUtils;

/**
 * One of the lists Settings opens by the extra "show_type": "collect_information" (the kinds of
 * personal information collected, each opening its detail), "third_share_information" (the
 * third-party SDKs and what they receive) or "user_account_safe" (this account's identifiers).
 */
public class PersonInformationListActivity extends BackBaseActivity<BaseView, BasePresenter<BaseView>> {
    public LinearLayout listLayout;
    public View collectLayout;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_person_information_list;
    }

    @Override
    public final BasePresenter<BaseView> createPresenter() {
        return null;
    }

    @Override
    public final void initListener() {
        listLayout = findViewById(R.id.ll_list);
        collectLayout = findViewById(R.id.ll_collect);
        // Row i opens PersonalInformationDetailActivity with detail_info i.
        int[] rows = {R.id.liv_user_info, R.id.liv_identity_info, R.id.liv_device_info, R.id.liv_location_info};
        for (int i = 0; i < rows.length; i++) {
            int detailType = i;
            findViewById(rows[i]).setOnClickListener(v -> startActivity(
                    new Intent(this, PersonalInformationDetailActivity.class).putExtra("detail_info", detailType)));
        }
    }

    @Override
    public final void initData() {
        String showType = getIntent().getStringExtra("show_type");
        if ("third_share_information".equals(showType)) {
            setTitleText("第三方信息共享清单");
            collectLayout.setVisibility(View.GONE);
            // Each entry: name|purpose|information shared
            for (String sdk : getResources().getStringArray(R.array.third_share_information)) {
                String[] parts = sdk.split("\\|");
                addRow(parts[0], parts[1], parts[2]);
            }
        } else if ("user_account_safe".equals(showType)) {
            setTitleText("账号安全");
            collectLayout.setVisibility(View.GONE);
            addRow("用户ID", null, String.valueOf(SpUtils.getLong("user_id")));
            addRow("设备ID", null, SpUtils.getString("device_id", ""));
            addRow("OAID", null, SpUtils.getString("oaid", ""));
        } else {
            setTitleText("个人信息收集清单");
        }
    }

    public final void addRow(String name, String secondName, String right) {
        LocalItemView row = new LocalItemView(this);
        row.nameView.setText(name);
        row.setSecondName(secondName);
        row.setRightText(right);
        listLayout.addView(row);
    }
}
