package app.photo;

import android.content.Context;

import com.fenrano.api.auth.DiDiAuth;
import com.fenrano.api.geocoder.GeocodeOptions;
import com.fenrano.api.geocoder.GeocodeSearch;
import com.fenrano.api.geocoder.PoiItem;
import com.fenrano.api.location.DMapLocation;
import com.fenrano.api.location.DMapLocationClient;

import app.base.AuthLogger;
import app.base.AuthUserIdGetter;

/**
 * The app's location source: the SDK's location client, whose fixes are turned into places by the SDK's reverse
 * geocoder, and the listener told of a failed fix. Whoever starts it sets the geocoder's listener.
 */
public class LocationHelper {

    public DMapLocationClient client;
    public GeocodeSearch geocodeSearch;
    public LocationListener listener;

    public LocationHelper(Context context) {
        Context appContext = context.getApplicationContext();
        // The geocoder's requests are signed with the auth key (setting sdk.auth.key); unsigned ones go nowhere.
        DiDiAuth.init(appContext, System.getProperty("sdk.auth.key"));
        DiDiAuth.setGetter(new AuthUserIdGetter());
        DiDiAuth.setLogger(new AuthLogger());
        client = new DMapLocationClient(appContext);
        geocodeSearch = new GeocodeSearch(appContext);
        client.setLocationListener(location -> {
            if (location.getErrorCode() != DMapLocation.ErrorCode.SUCCESS) {
                if (listener != null) {
                    listener.onLocationFail();
                }
                return;
            }
            GeocodeOptions options = new GeocodeOptions();
            options.selectLat = location.getLatitude();
            options.selectLng = location.getLongitude();
            geocodeSearch.reverseGeocode(options);
        });
    }

    public interface LocationListener {
        void onLocationSuccess(PoiItem poiItem);

        void onLocationFail();
    }
}
