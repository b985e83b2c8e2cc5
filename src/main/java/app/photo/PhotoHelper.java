package app.photo;

import android.app.Activity;
import android.widget.ImageView;

import com.velvavan.tec.men.R;

/** The app's images: the doctor's picture in the chats. */
public final class PhotoHelper {

    private static final PhotoHelper INSTANCE = new PhotoHelper();

    private PhotoHelper() {
    }

    public static PhotoHelper getInstance() {
        return INSTANCE;
    }

    /** The chats name no doctor picture: the doctor is shown with the app's doctor placeholder. */
    public void loadDoctorImage(Activity activity, ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_doctor_avatar);
    }
}
