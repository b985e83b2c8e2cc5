package app.photo;

import android.content.Context;

import com.fenrano.api.geocoder.PoiItem;
import com.fenrano.api.location.DMapLocationClient;

/** The app's location source: the SDK's location client, and the listener told of each place found or of a failure. */
public class LocationHelper {

    public DMapLocationClient client;
    public LocationListener listener;

    public LocationHelper(Context context) {
        client = new DMapLocationClient(context.getApplicationContext());
    }

    public interface LocationListener {
        void onLocationSuccess(PoiItem poiItem);

        void onLocationFail();
    }
}
