package com.fenrano.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.Toast;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.didi.sdk.base.privatelib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dialogs as a caller opens them from an activity. */
@RunWith(RobolectricTestRunner.class)
public class WidgetDialogsTest {
    private AppCompatActivity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(AppCompatActivity.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void bottomDialogShowsTitleAndContentAndReportsEachButton() {
        CommonBottomDialog dialog = new CommonBottomDialog.BottomDialogBuilder(activity)
                .setTitle("开启定位").setContent("<b>需要</b>位置")
                .setButtons("取消", "去开启", new CommonBottomDialog.ButtonListener() {
                    public void onLeftClick() { calls.add("left"); }
                    public void onRightClick() { calls.add("right"); }
                    public void onExtraClick() { }
                }).create();
        dialog.showDialog(true);
        View root = dialog.getDialog().findViewById(R.id.container);
        assertEquals("开启定位", text(root, R.id.tv_dialog_title));
        assertEquals("需要位置", text(root, R.id.common_content));
        assertEquals(View.GONE, root.findViewById(R.id.common_confirm).getVisibility());
        root.findViewById(R.id.right_btn).performClick();
        assertEquals(Arrays.asList("right"), calls);
        assertFalse(dialog.isShown());

        // The show* path has no listeners: its confirm button closes the dialog, the close icon
        // cancels it.
        CommonBottomDialog plain = new CommonBottomDialog(activity);
        plain.setCancelListener(() -> calls.add("cancel"));
        plain.showConfirm("提示", null, "知道了");
        plain.showDialog(true);
        plain.getDialog().findViewById(R.id.common_confirm).performClick();
        assertFalse(plain.isShown());
        CommonBottomDialog closed = new CommonBottomDialog(activity);
        closed.setCancelListener(() -> calls.add("cancel"));
        closed.showTwoButtons("提示", "副标题", "否", "是");
        closed.showDialog(true);
        closed.getDialog().findViewById(R.id.iv_dialog_close).performClick();
        idle();
        assertEquals(Arrays.asList("right", "cancel"), calls);
    }

    @Test
    public void listDialogReportsTheClickedItemAndConfirm() {
        BasicListDialog<String> dialog = new BasicListDialog<String>(activity) {
            @Override
            public void onConfirm() { calls.add("confirm"); }
        };
        dialog.setAdapter(dialog.new BasicListAdapter<String>() {
            public BasicListDialog.ItemViewBinder createViewHolder(View itemView) {
                return new BasicListDialog.ItemViewBinder<String>() {
                    public void bindView(View view, String s) { }
                    public void bindItem(String s) { ((TextView) itemView).setText(s); }
                };
            }
            public View createItemView(ViewGroup parent) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
                return row;
            }
        });
        dialog.setItemClickListener((item, view) -> calls.add("item " + item));
        dialog.setItems(Arrays.asList("北京", "上海", "广州"));
        dialog.showWithData(null);
        ListView list = dialog.getDialog().findViewById(R.id.lv_basic_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 600);
        list.performItemClick(list.getChildAt(1), 1, 1);
        dialog.getDialog().findViewById(R.id.tv_basic_list_confirm).performClick();
        assertEquals(Arrays.asList("item 上海", "confirm"), calls);
        assertFalse(dialog.isShown());
    }

    @Test
    public void alertShowsTitleAndMessageAndItsButtonsActOrDismiss() {
        AlertDialogFragment alert = new AlertDialogFragment.AlertBuilder(activity)
                .setTitle("删除问诊").setMessage("删除后无法恢复")
                .setPositiveButton("删除", (dlg, v) -> calls.add("delete"))
                .setNegativeButton("取消")
                .setDismissListener(dlg -> calls.add("dismissed"))
                .build();
        alert.show(activity.getSupportFragmentManager(), "alert");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("删除问诊", text(dialog.getWindow().getDecorView(), R.id.txtViewTitle));
        assertEquals("删除后无法恢复", text(dialog.getWindow().getDecorView(), R.id.txtViewContent));
        dialog.findViewById(R.id.btnThird).performClick();
        assertEquals(Arrays.asList("delete"), calls);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnFirst).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("delete", "dismissed"), calls);
    }

    @Test
    public void freeDialogShowsItsTextsAndActions() {
        FreeDialogFragment free = new FreeDialogFragment.FreeDialogBuilder(activity)
                .setTitleText("选择操作").setMessageText("请选择")
                .addAction("复制", (dlg, v) -> calls.add("copy"))
                .addAction("删除", true, (dlg, v) -> { calls.add("delete"); dlg.dismiss(); })
                .build();
        free.show(activity.getSupportFragmentManager(), null);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertEquals("选择操作", text(root, R.id.text_title));
        assertEquals("请选择", text(root, R.id.text_message));
        ViewGroup actions = dialog.findViewById(R.id.ll_btn_area_vertical);
        assertEquals(2, actions.getChildCount());
        actions.getChildAt(0).performClick();
        actions.getChildAt(1).performClick();
        idle();
        assertEquals(Arrays.asList("copy", "delete"), calls);
        assertFalse(dialog.isShowing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("__didi_FreeDialog"));
    }

    @Test
    public void dialogManagerOptionsStyleTheAlert() {
        DialogManager.getInstance().init(activity);
        DialogOptions options = DialogManager.getInstance().getOptions();
        options.getTitleStyle().setTitleColor(Color.BLUE);
        try {
            AlertDialogFragment alert = new AlertDialogFragment.AlertBuilder(activity)
                    .setTitle("标题").setPositiveButton("好").build();
            View root = alert.getAlertView().getView();
            assertEquals(Color.BLUE, ((TextView) root.findViewById(R.id.txtViewTitle)).getCurrentTextColor());
            assertEquals(activity.getResources().getColor(R.color.common_dialog_recommend_option_txt_color),
                    ((TextView) root.findViewById(R.id.btnThird)).getCurrentTextColor());
        } finally {
            DialogManager.getInstance().setOptions(new DialogOptions());
        }
    }

    /** A caller's bottom popup: its content shows, the close button dismisses it. */
    public static class NotePopup extends BottomPopupDialogFragment {
        @Override
        public View createContent(LayoutInflater inflater, ViewGroup container) {
            TextView text = new TextView(inflater.getContext());
            text.setText("就诊须知");
            return text;
        }
    }

    @Test
    public void bottomPopupShowsItsContentAndCloses() {
        NotePopup popup = new NotePopup();
        popup.show(activity.getSupportFragmentManager(), null);
        idle();
        Dialog dialog = popup.getDialog();
        assertTrue(dialog.isShowing());
        ViewGroup content = dialog.findViewById(R.id.content_container);
        assertEquals("就诊须知", ((TextView) content.getChildAt(0)).getText().toString());
        dialog.findViewById(R.id.btn_close).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fullDialogWrapsTheGivenViewUntilDismissed() {
        TextView view = new TextView(activity);
        view.setText("加载中");
        FullDialogFragment.DialogConfig config = new FullDialogFragment.DialogConfig();
        config.setCancelable(false);
        FullDialogFragment full = FullDialogFragment.Factory.create(view, config);
        full.show(activity.getSupportFragmentManager(), null);
        idle();
        assertTrue(full.getDialog().isShowing());
        assertEquals(full.getView(), view.getParent());
        full.dismiss();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("__didi_dialog"));
    }

    @Test
    public void toastShowsItsTextWithTheIcon() throws InterruptedException {
        ToastHelper.showShortComplete(activity, "已保存");
        Toast toast = null;
        // The toast's view is inflated on a background thread, then shown on the main thread.
        for (int i = 0; i < 100 && toast == null; i++) {
            Thread.sleep(20);
            idle();
            toast = ShadowToast.getLatestToast();
        }
        assertEquals("已保存", ((TextView) toast.getView().findViewById(R.id.message)).getText().toString());
        assertNotNull(((ImageView) toast.getView().findViewById(R.id.icon)).getDrawable());
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
    }

    @Test
    public void bottomDialogShownAgainKeepsItsViewAndShowsTheNewContent() {
        CommonBottomDialog dialog = new CommonBottomDialog(activity);
        View extra = new View(activity);
        dialog.show("提示", null, null, "知道了", null, null, null, extra);
        dialog.show("提示", null, "<b>需要</b>位置", "知道了", null, null, null, extra);
        dialog.showDialog(true);
        View root = dialog.getDialog().findViewById(R.id.container);
        assertEquals(View.VISIBLE, root.findViewById(R.id.common_content).getVisibility());
        assertEquals(root, extra.getParent());

        // a builder's view goes to the latest dialog that it creates
        View own = new View(activity);
        CommonBottomDialog.BottomDialogBuilder builder = new CommonBottomDialog.BottomDialogBuilder(activity)
                .setTitle("提示").setContentView(own);
        builder.create();
        CommonBottomDialog second = builder.create();
        second.showDialog(true);
        assertEquals(second.getDialog().findViewById(R.id.container), own.getParent());
    }
}
