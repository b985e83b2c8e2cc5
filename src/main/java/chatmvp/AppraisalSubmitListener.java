package chatmvp;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RatingBar;

import com.velvavan.tec.chat.ChatManager;
import com.velvavan.tec.ui.activity.chat2.Chat2Activity;

/** Keeps the rating and text on the screen (the dialog opens with them again) and sends them for the chat. */
public final class AppraisalSubmitListener implements DialogInterface.OnClickListener {

    public final Chat2Activity activity;
    public final EditText edit;
    public final RatingBar bar;

    public AppraisalSubmitListener(Chat2Activity activity, EditText edit, RatingBar bar) {
        this.activity = activity;
        this.edit = edit;
        this.bar = bar;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.rating = (int) bar.getRating();
        activity.appraisalText = edit.getText().toString();
        ChatManager.chatAppraisal(activity.rating, activity.appraisalText, activity);
    }
}
