package com.velvavan.tec.ui.activity.person;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.hjq.toast.Toaster;
import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.men.R;
import com.velvavan.tec.model.data.base.PersonInfo;
import com.velvavan.tec.ui.widget.LocalItemView;

import org.litepal.LitePal;

import java.util.Arrays;

import app.base.BasePresenter;
import app.base.BaseView;
import app.person.listeners.DatePickedListener;
import app.person.listeners.DialogTextListener;
import app.person.listeners.DismissClickListener;
import app.person.listeners.FirstSheetOptionListener;
import app.person.listeners.PersonCancelListener;
import app.person.listeners.PersonPermissionCallback;
import app.person.listeners.SecondSheetOptionListener;
import app.person.listeners.SelectionListener;
import app.photo.PermissionUtils;
import app.photo.PhotoHelper;
import app.photo.SpUtils;
import utils.PermissionUtil;

/**
 * The user's profile (PersonInfo row 1): avatar from the camera or the gallery, nickname, sex,
 * birthday, home place and a note. Leaving the screen saves what was changed.
 */
public class PersonActivity extends BackBaseActivity<BaseView, BasePresenter<BaseView>> {
    public ImageView avatarView;
    public LocalItemView textItem, choiceItem, dateItem, extraTextItem, noteItem;
    public TextView noteView;
    public boolean modified = false;
    public CharSequence[] choiceOptions = new CharSequence[]{"男", "女"};
    public PersonInfo info;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_person;
    }

    @Override
    public final BasePresenter<BaseView> createPresenter() {
        return null;
    }

    @Override
    public final void initListener() {
        avatarView = findViewById(R.id.iv_avatar);
        textItem = findViewById(R.id.liv_nickname);
        choiceItem = findViewById(R.id.liv_sex);
        dateItem = findViewById(R.id.liv_birthday);
        extraTextItem = findViewById(R.id.liv_home_place);
        noteItem = findViewById(R.id.liv_note);
        noteView = findViewById(R.id.tv_note);

        findViewById(R.id.ll_avatar).setOnClickListener(v -> showPhotoSheet());
        textItem.setOnClickListener(v -> showTextDialog("昵称", textItem.rightView.getText(), 1));
        extraTextItem.setOnClickListener(v -> showTextDialog("居住地", extraTextItem.rightView.getText(), 3));
        noteItem.setOnClickListener(v -> showTextDialog("个人简介", noteView.getText(), 4));
        choiceItem.setOnClickListener(new ChoiceItemListener(this));
        dateItem.setOnClickListener(v -> {
            MaterialDatePicker<Long> picker = MaterialDatePicker.Builder.datePicker().setTitleText("生日").build();
            picker.addOnPositiveButtonClickListener(new DatePickedListener(this, picker));
            picker.show(getSupportFragmentManager(), "birthday");
        });
    }

    @Override
    public final void initData() {
        setTitleText("个人资料");
        info = LitePal.find(PersonInfo.class, 1);
        if (info == null) {
            info = new PersonInfo();
        }
        // "设置" marks a row not filled in yet; the collection list counts it as not collected.
        textItem.setRightText(TextUtils.isEmpty(info.getNickName()) ? "设置" : info.getNickName());
        choiceItem.setRightText(TextUtils.isEmpty(info.getSex()) ? "设置" : info.getSex());
        dateItem.setRightText(TextUtils.isEmpty(info.getBirthday()) ? "设置" : info.getBirthday());
        extraTextItem.setRightText(TextUtils.isEmpty(info.getHomePlace()) ? "设置" : info.getHomePlace());
        boolean noNote = TextUtils.isEmpty(info.getProfile());
        noteView.setText(info.getProfile());
        noteView.setVisibility(noNote ? View.INVISIBLE : View.VISIBLE);
        noteItem.setRightText(noNote ? "添加" : "修改");
        String photo = SpUtils.getString("user_photo", "");
        if (!TextUtils.isEmpty(photo)) {
            avatarView.setImageBitmap(BitmapFactory.decodeFile(photo));
        }
    }

    public final void showPhotoSheet() {
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        sheet.setContentView(R.layout.dialog_photo_choice);
        sheet.findViewById(R.id.tv_camera).setOnClickListener(new FirstSheetOptionListener(this, sheet));
        sheet.findViewById(R.id.tv_gallery).setOnClickListener(new SecondSheetOptionListener(this, sheet));
        sheet.findViewById(R.id.tv_cancel).setOnClickListener(new DismissClickListener(sheet));
        sheet.show();
    }

    /** field: 1 nickname, 3 home place, 4 note (DialogTextListener). */
    public final void showTextDialog(String title, CharSequence text, int field) {
        EditText editText = new EditText(this);
        editText.setId(android.R.id.text1);
        editText.setText("设置".contentEquals(text) ? "" : text);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton("确定", new DialogTextListener(this, field))
                .setNegativeButton("取消", null)
                .setOnCancelListener(PersonCancelListener.INSTANCE)
                .show();
    }

    /** requestCode 0 takes a picture with the camera, 1 picks one from the gallery. */
    public static void requestPhotoPermission(PersonActivity activity, int requestCode) {
        // Says why while the system asks; the callback closes it.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(requestCode == 0 ? "相机权限" : "相册权限")
                .setMessage(requestCode == 0 ? "用于拍摄照片设置头像" : "用于从相册选择照片设置头像")
                .show();
        String permission = requestCode == 0 ? Manifest.permission.CAMERA : PermissionUtils.READ_PHOTOS;
        PermissionUtil.request(activity, new PersonPermissionCallback(activity, dialog, requestCode), permission);
    }

    /** result: 1 denied, 2 denied and not asked again, 3 granted. */
    public final void onCameraPermissionResult(int result) {
        onPhotoPermissionResult(result, "相机");
    }

    public final void onGalleryPermissionResult(int result) {
        onPhotoPermissionResult(result, "相册");
    }

    private void onPhotoPermissionResult(int result, String name) {
        if (result == 1) {
            Toaster.show("未获得" + name + "权限，无法设置头像");
        } else if (result == 2) {
            Toaster.show("请在设置中开启" + name + "权限");
            PermissionUtil.openSettings(this, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String photo = resultCode == RESULT_OK ? PhotoHelper.getInstance().savePhoto(this, requestCode, data) : null;
        if (photo != null) {
            SpUtils.putString("user_photo", photo);
            avatarView.setImageBitmap(BitmapFactory.decodeFile(photo));
        }
    }

    @Override
    public void onBackPressed() {
        if (modified) {
            info.setNickName(textItem.rightView.getText().toString());
            info.setSex(choiceItem.rightView.getText().toString());
            info.setBirthday(dateItem.rightView.getText().toString());
            info.setHomePlace(extraTextItem.rightView.getText().toString());
            info.setProfile(noteView.getText().toString());
            info.save();
            modified = false;
            Toaster.show("已保存");
        }
        super.onBackPressed();
    }

    /** The sex row: a single choice of choiceOptions, taken by SelectionListener. */
    public static final class ChoiceItemListener implements View.OnClickListener {
        public final PersonActivity activity;

        public ChoiceItemListener(PersonActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            int checked = Arrays.asList(activity.choiceOptions).indexOf(activity.choiceItem.rightView.getText().toString());
            new AlertDialog.Builder(activity)
                    .setTitle("性别")
                    .setSingleChoiceItems(activity.choiceOptions, checked, null)
                    .setPositiveButton("确定", new SelectionListener(this, 0))
                    .setNegativeButton("取消", null)
                    .show();
        }
    }
}
