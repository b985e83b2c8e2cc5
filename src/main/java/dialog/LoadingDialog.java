package dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A plain spinner shown while a request runs. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }
}
