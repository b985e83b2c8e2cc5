package app.photo;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The app's open screens, oldest first. */
public final class ActivityStack {

    public final List<Activity> activities = new ArrayList<>();

    public static final class Holder {
        public static final ActivityStack instance = new ActivityStack();
    }

    public void unregisterActivity(Activity activity) {
        activities.remove(activity);
    }
}
