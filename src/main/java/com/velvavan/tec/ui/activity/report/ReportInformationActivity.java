/*
 * Shows a two-row list of report contact channels. It picks one of three contact sets by
 * AppConfig.userType and pairs each entry with the matching heading in titles.
 */
package com.velvavan.tec.ui.activity.report;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.men.R;
import com.velvavan.tec.model.data.base.ReportInformationData;
import com.velvavan.tec.ui.adapter.ReportInformationAdapter;

import java.util.ArrayList;

import app.base.BasePresenter;
import app.base.BaseView;

import config.AppConfig;

public class ReportInformationActivity extends BackBaseActivity<BaseView, BasePresenter<BaseView>> {
    public String[] titles = {"一、违法和不良信息举报电话:", "二、举报邮箱:"};

    /**
     * Each contact array is indexed in parallel with titles, so it needs at least titles.length
     * entries. The second entry holds the mail channel followed by a notice after a blank line.
     */
    public String[] defaultContacts = {"13000000001", "report@contact.example\n\n以上渠道均可投诉举报,互联网违法和不良信息等相关问题！"};
    public String[] contactsFour = {"010-00000000", "complaints@support.example\n\n以上渠道均可投诉举报,互联网违法和不良信息等相关问题！"};
    public String[] contactsOne = {"13000000002", "complaints@support.example\n\n以上渠道均可投诉举报,互联网违法和不良信息等相关问题！"};
    public RecyclerView recyclerView;
    public ArrayList reportList = new ArrayList();

    @Override
    public final int getLayoutId() {
        return R.layout.activity_report_information;
    }

    @Override
    public final void initData() {
        setTitleText("举报信息");

        String[] contacts = defaultContacts;
        // userType 1 selects contactsOne, 4 selects contactsFour, and every other value, including
        // 0, keeps defaultContacts.
        if (AppConfig.userType == 1) {
            contacts = contactsOne;
        } else if (AppConfig.userType == 4) {
            contacts = contactsFour;
        }

        // For i = 0 the first heading gets the phone entry; for i = 1 the second heading gets the
        // mail entry.
        for (int i = 0; i < titles.length; i++) {
            ReportInformationData reportInfo = new ReportInformationData();
            reportInfo.setTitle(titles[i]);
            reportInfo.setContent(contacts[i]);
            reportList.add(reportInfo);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives the filled list. recyclerView must already be bound by
        // initListener.
        ReportInformationAdapter adapter = new ReportInformationAdapter(reportList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void initListener() {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
    }

    @Override
    public final BasePresenter createPresenter() {
        // Returns a new BasePresenter with no screen-specific subclass.
        return new BasePresenter<>();
    }
}
