package com.velvavan.tec.ui.activity.feedback;

import android.widget.EditText;

import com.hjq.toast.Toaster;
import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.men.R;
import com.velvavan.tec.model.data.base.BaseResponse;
import com.velvavan.tec.model.data.base.Common;

import java.util.HashMap;
import java.util.Map;

import app.base.BasePresenter;
import app.base.BaseView;

/** Sends the user's opinion to the server ("feedback"); the screen closes once it is received. */
public class FeedBackActivity extends BackBaseActivity<BaseView, BasePresenter<BaseView>> {
    public EditText contentInput;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public final BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<BaseView>() {
            @Override
            public void onSuccess(BaseResponse response) {
                Toaster.show("感谢您的反馈");
                finish();
            }

            @Override
            public void onFailure(BaseResponse response) {
                showError(response.getMsg());
            }
        };
    }

    @Override
    public final void initListener() {
        contentInput = findViewById(R.id.et_feedback);
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            Common common = (Common) presenter.params.get("common");
            common.setUser_id(presenter.getUserId());
            common.setType("feedback");
            Map<String, Object> data = new HashMap<>();
            data.put("content", contentInput.getText().toString());
            presenter.params.put("data", data);
            presenter.request(presenter.request.feedback(putParams(presenter.params)), true, true);
        });
    }

    @Override
    public final void initData() {
        setTitleText("意见反馈");
    }
}
