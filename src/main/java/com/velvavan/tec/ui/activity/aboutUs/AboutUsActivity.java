/*
 * Shows the about page with a fixed version label and a filing-number text. It hides two tap
 * counters that each open DebugActivity: one for the page layout and one for the title. The
 * counters are instance fields and reset to zero only when they open the debug screen.
 */
package com.velvavan.tec.ui.activity.aboutUs;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.men.R;
import com.velvavan.tec.ui.activity.test.DebugActivity;
import com.zhy.autolayout.AutoRelativeLayout;

import app.base.BasePresenter;
import app.base.BaseView;

public class AboutUsActivity extends BackBaseActivity<BaseView, BasePresenter<BaseView>> implements View.OnClickListener {

    public int clickCount = 0;
    public int debugClickCount = 0;
    public TextView recordNumberText;

    @Override
    public final BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public final void initListener() {
        TextView versionText = findViewById(R.id.layout_about_us_version);
        // The version is a hard-coded string, not one read from the package, so it must be edited
        // by hand on each release.
        versionText.setText("2.25.0729.2");
        AutoRelativeLayout relativeLayout = findViewById(R.id.about_us_layout);
        // Clicks on the layout go to this class's onClick, which dispatches on the view id.
        relativeLayout.setOnClickListener(this);
        //备案编号
        recordNumberText = (TextView) findViewById(R.id.layout_about_us_text4);
        TextView recordNumberView = (TextView) findViewById(R.id.layout_about_us_text8);
        recordNumberText.setText("APP\u5907\u6848\u7f16\u53f7: \u4eacICP\u59072022035081\u53f7-2A");
    }

    @Override
    public final void initData() {
        setTitleText(getResources().getString(R.string.about_us_text));
    }

    @Override
    public final void initView() {
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracing from 0, taps one to six raise the count to 6. The seventh tap fails the
                // <= 5 check, resets the count and opens the debug screen.
                if (debugClickCount <= 5) {
                    debugClickCount++;
                } else {
                    debugClickCount = 0;
                    startActivity(new Intent(AboutUsActivity.this, DebugActivity.class));
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                AboutUsActivity.this.finish();
                break;
            case R.id.about_us_layout:
                // Tracing from 0, taps one to five raise the count to 5. The sixth tap reaches >=
                // 5, resets the count and opens the debug screen.
                if (clickCount >= 5) {
                    clickCount = 0;
                    startActivity(new Intent(this, DebugActivity.class));
                } else {
                    clickCount++;
                }
                break;
            default:
                break;
        }
    }
}
