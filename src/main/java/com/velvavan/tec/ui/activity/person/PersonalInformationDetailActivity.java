/*
 * Builds the rows of a personal-data disclosure screen for one category chosen by the launching
 * intent, and shows them in a vertical RecyclerView. initData reads stored values from the LitePal
 * PersonInfo row with id 1 and from SpUtils keys. It turns each value into a
 * PersonalInformationDetail whose collection status reads once-collected when the value is present
 * and zero otherwise. initListener must run before initData, because it binds the RecyclerView
 * that initData configures.
 */
package com.velvavan.tec.ui.activity.person;

import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.men.R;
import com.velvavan.tec.model.data.base.PersonInfo;
import com.velvavan.tec.model.data.base.PersonalInformationDetail;
import com.velvavan.tec.ui.adapter.PersonalInformationDetailAdapter;

import app.person.listeners.ItemChildClickListener;

import java.util.ArrayList;

import app.base.BasePresenter;
import app.base.BaseView;

import app.photo.SpUtils;

import org.litepal.LitePal;

public class PersonalInformationDetailActivity extends BackBaseActivity<BaseView, BasePresenter<BaseView>> {
    public RecyclerView recyclerView;
    /**
     * Category selector read from the "detail_info" extra: 0 is the user profile, 1 identity, 2
     * device identifiers and 3 location. Any other value sets no title and leaves the list empty.
     */
    public int detailType = 0;
    /**
     * Raw list of PersonalInformationDetail rows handed to the adapter; initData rebuilds it on
     * each call.
     */
    public ArrayList detailList = new ArrayList();

    @Override
    public final int getLayoutId() {
        return R.layout.activity_personal_information_detail;
    }

    @Override
    public final void initData() {
        // Cleared first so a repeated initData call does not append a second copy of the rows.
        detailList.clear();
        // LitePal returns null when no row with id 1 exists. The null check below then leaves
        // every profile value as an empty string, so each of those rows reports zero collections.
        PersonInfo info= LitePal.find(PersonInfo.class,1);
        Intent intent = getIntent();
        // Without an intent the previous detailType is kept, which is 0 on a fresh activity.
        if (intent != null) {
            detailType = intent.getIntExtra("detail_info", 0);
        }
        if (detailType == 0) {
            setTitleText("用户信息");

            String nickName = "";
            String place = "";
            String profileText = "";
            String sex = "";
            if (info != null) {
                nickName = info.getNickName();
                place = info.getHomePlace();
                sex = info.getSex();
                profileText = info.getProfile();
            }

            // The avatar counts as collected whenever any non-empty value is stored under
            // "user_photo". Like every row here, the count shown is only ever 0 or 1.
            String userPhoto= SpUtils.getString("user_photo","");
            PersonalInformationDetail imageInfo = new PersonalInformationDetail();
            imageInfo.setTitle("头像");
            imageInfo.setUsagePurpose("完善用户信息");
            imageInfo.setUsageScenario("设置/更改头像");
            imageInfo.setCollectingEntity("本APP");
            if (TextUtils.isEmpty(userPhoto)){
                imageInfo.setCollectionSituation("已收集0次");
            }else {
                imageInfo.setCollectionSituation("已收集1次");
            }
            imageInfo.setInformationContent("个人资料");

            PersonalInformationDetail nickNameInfo = new PersonalInformationDetail();
            nickNameInfo.setTitle("昵称");
            nickNameInfo.setUsagePurpose("完善用户信息");
            nickNameInfo.setUsageScenario("设置/更改昵称");
            nickNameInfo.setCollectingEntity("本APP");
            // A value equal to "设置" is treated like an empty one. For example, nickname "Tom"
            // gives 已收集1次, while "" or "设置" gives 已收集0次. The same test is applied to sex, home
            // place and profile below.
            if (!TextUtils.isEmpty(nickName)&&!"设置".equals(nickName)) {
                nickNameInfo.setCollectionSituation("已收集1次");
            } else {
                nickNameInfo.setCollectionSituation("已收集0次");
            }
            nickNameInfo.setInformationContent("个人资料");

            PersonalInformationDetail sexInfo = new PersonalInformationDetail();
            sexInfo.setTitle("性别");
            sexInfo.setUsagePurpose("完善用户信息");
            sexInfo.setUsageScenario("设置/更改性别");
            sexInfo.setCollectingEntity("本APP");
            if (!TextUtils.isEmpty(sex)&&!"设置".equals(sex)) {
                sexInfo.setCollectionSituation("已收集1次");
            } else {
                sexInfo.setCollectionSituation("已收集0次");
            }
            sexInfo.setInformationContent("个人资料");

            // The home place entry is built but not added to the list.
            PersonalInformationDetail homeInfo = new PersonalInformationDetail();
            homeInfo.setTitle("居住地");
            homeInfo.setUsagePurpose("完善用户信息");
            homeInfo.setUsageScenario("设置/更改居住地");
            homeInfo.setCollectingEntity("本APP");
            if (!TextUtils.isEmpty(place)&&!"设置".equals(place)) {
                homeInfo.setCollectionSituation("已收集1次");
            } else {
                homeInfo.setCollectionSituation("已收集0次");
            }
            homeInfo.setInformationContent("个人资料");

            PersonalInformationDetail personalDescription = new PersonalInformationDetail();
            personalDescription.setTitle("个人简介");
            personalDescription.setUsagePurpose("完善用户信息");
            personalDescription.setUsageScenario("设置/更改个人简介");
            personalDescription.setCollectingEntity("本APP");
            if (!TextUtils.isEmpty(profileText)&&!"设置".equals(profileText)) {
                personalDescription.setCollectionSituation("已收集1次");
            } else {
                personalDescription.setCollectionSituation("已收集0次");
            }
            personalDescription.setInformationContent("个人资料");

            // Insertion order is the display order: avatar, nickname, sex, profile.
            detailList.add(imageInfo);
            detailList.add(nickNameInfo);
            detailList.add(sexInfo);
            detailList.add(personalDescription);
        } else if (detailType == 1) {
            // The identity category only sets the title; no rows are added, so the list shown is
            // empty.
            setTitleText("身份信息");
        } else if (detailType == 2) {
            setTitleText("设备信息");

            // Device identifiers are read from SpUtils rather than queried from the system. An
            // entry therefore shows as collected only if a value was stored earlier under
            // "device_id" or "oaid".
            String androidId=SpUtils.getString("device_id","");
            PersonalInformationDetail deviceInfo = new PersonalInformationDetail();
            deviceInfo.setTitle("Android ID");
            deviceInfo.setUsagePurpose("识别设备唯一标识");
            deviceInfo.setUsageScenario("使用APP过程中");
            deviceInfo.setCollectingEntity("本APP");
            if (TextUtils.isEmpty(androidId)){
                deviceInfo.setCollectionSituation("已收集0次");
            }else {
                deviceInfo.setCollectionSituation("已收集1次");
            }
            deviceInfo.setInformationContent("-");

            String oaidCode = SpUtils.getString("oaid", "");
            PersonalInformationDetail oaidInfo = new PersonalInformationDetail();
            oaidInfo.setTitle("OAID");
            oaidInfo.setUsagePurpose("识别设备唯一标识");
            oaidInfo.setUsageScenario("使用APP过程中");
            oaidInfo.setCollectingEntity("本APP");
            if (TextUtils.isEmpty(oaidCode)){
                oaidInfo.setCollectionSituation("已收集0次");
            }else {
                oaidInfo.setCollectionSituation("已收集1次");
            }
            oaidInfo.setInformationContent("-");

            detailList.add(deviceInfo);
            detailList.add(oaidInfo);
        }else if (detailType == 3){
            setTitleText("位置信息");
            // Unlike the other rows, the location row also switches its content text between zero
            // and one collection records, depending on whether "location" holds a value.
            String location = SpUtils.getString("location", "");
            PersonalInformationDetail locationInfo = new PersonalInformationDetail();
            locationInfo.setTitle("位置信息");
            locationInfo.setUsagePurpose("分配附近医师");
            locationInfo.setUsageScenario("取得用户授权后且gps打开");
            locationInfo.setCollectingEntity("本APP");
            if (TextUtils.isEmpty(location)){
                locationInfo.setCollectionSituation("已收集0次");
                locationInfo.setInformationContent("0次收集记录");
            }else {
                locationInfo.setCollectionSituation("已收集1次");
                locationInfo.setInformationContent("1次收集记录");
            }
            detailList.add(locationInfo);
        }
        // A new adapter is created on every call. recyclerView must already be set by
        // initListener, or setLayoutManager throws a NullPointerException.
        PersonalInformationDetailAdapter adapter = new PersonalInformationDetailAdapter(detailList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new ItemChildClickListener(this));
    }

    @Override
    public final void initListener() {
        // Binds the list view; initData depends on this field being non-null.
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
    }

    @Override
    public final BasePresenter<BaseView> createPresenter() {
        // This screen has no presenter; all data is read directly in initData.
        return null;
    }
}
