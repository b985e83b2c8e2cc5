package chath5;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RatingBar;

import com.velvavan.tec.chat.ChatManager;
import com.velvavan.tec.ui.activity.chat2.h5.ChatH5Activity;

/** Keeps the rating and text on the H5 screen (the dialog opens with them again) and sends them for the chat. */
public final class SubmitClickListener implements DialogInterface.OnClickListener {

    public final ChatH5Activity activity;
    public final EditText input;
    public final RatingBar ratingBar;

    public SubmitClickListener(ChatH5Activity activity, EditText input, RatingBar ratingBar) {
        this.activity = activity;
        this.input = input;
        this.ratingBar = ratingBar;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.appraisalScore = (int) ratingBar.getRating();
        activity.appraisalText = input.getText().toString();
        ChatManager.chatAppraisal(activity.appraisalScore, activity.appraisalText, activity);
    }
}
