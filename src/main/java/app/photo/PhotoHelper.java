package app.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.velvavan.tec.men.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's images: the doctor's picture in the chats, and the user's photo, taken with the camera
 * app or picked from the gallery; that result comes back to the activity's onActivityResult, where
 * {@link #savePhoto} keeps it in the app's files.
 */
public final class PhotoHelper {

    public static final int REQUEST_CAMERA = 2001;
    public static final int REQUEST_GALLERY = 2002;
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

    public void openCamera2(Activity activity) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void openGallery2(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
    }

    /** The camera's picture or the picked image as files/user_photo.jpg: its path, or null when the result holds none. */
    public String savePhoto(Activity activity, int requestCode, Intent data) {
        Object picture = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
        Uri uri = data == null ? null : data.getData();
        if (!(requestCode == REQUEST_CAMERA && picture instanceof Bitmap) && !(requestCode == REQUEST_GALLERY && uri != null)) {
            return null;
        }
        File file = new File(activity.getFilesDir(), "user_photo.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (requestCode == REQUEST_CAMERA) {
                ((Bitmap) picture).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return file.getPath();
        } catch (IOException e) {
            LogUtils.info("PhotoHelper", "savePhoto failed: " + e);
            return null;
        }
    }
}
