/*
 * Handles the paired GPS and pre-dispatch result on the main thread. If the GPS part is present,
 * it is flattened into a comma-separated location string and saved to shared settings, unless a
 * virtual address is in use. The pre-dispatch part is then checked by its code and reported to the
 * presenter's view. The two halves are independent, so a missing GPS part still lets the
 * pre-dispatch result through.
 */
package app.startup;

import app.photo.LogUtils;
import app.photo.SpUtils;

import com.velvavan.tec.model.data.base.BaseResponse;
import com.velvavan.tec.model.data.base.CombinedResponse;
import com.velvavan.tec.model.data.base.GpsInfoResponse;
import com.velvavan.tec.model.data.base.PreDispatchResponse;

import io.reactivex.functions.Consumer;

public final class CombinedResponseConsumer implements Consumer {
    public final PreDispatchPresenter presenter;

    public CombinedResponseConsumer(PreDispatchPresenter preDispatchPresenter) {
        this.presenter = preDispatchPresenter;
    }

    @Override
    public final void accept(Object result) {
        PreDispatchPresenter preDispatchPresenter = this.presenter;
        CombinedResponse combinedResponse = (CombinedResponse) result;
        GpsInfoResponse gpsInfoResponse = combinedResponse.getGpsInfoResponse();
        if (gpsInfoResponse != null) {
            LogUtils.log("p", "handleLocationSuccess: gpsInfoResponseData=" + gpsInfoResponse);
            GpsInfoResponse.Content content = gpsInfoResponse.getContent();
            if (content != null) {
                GpsInfoResponse.AddressDetail addressDetail = content.getAddressDetail();
                // x starts empty, so a missing point leaves the first field blank. y gets the same
                // default in the else branch below.
                String x = "";
                String province;
                String city;
                String district;
                String street;
                String streetNumber;
                // Without address detail, every address field becomes empty rather than null, so a
                // missing block does not put the text null into the strings built below.
                if (addressDetail != null) {
                    province = addressDetail.getProvince();
                    city = addressDetail.getCity();
                    district = addressDetail.getDistrict();
                    street = addressDetail.getStreet();
                    streetNumber = addressDetail.getStreetNumber();
                } else {
                    streetNumber = "";
                    province = "";
                    city = "";
                    district = "";
                    street = "";
                }
                GpsInfoResponse.Point point = content.getPoint();
                String y;
                if (point != null) {
                    x = point.getX();
                    y = point.getY();
                } else {
                    y = "";
                }
                // Location detail: x,y,streetNumber,street,district,city,province
                StringBuilder builder = new StringBuilder().append(x).append(",").append(y).append(",").append(streetNumber);
                builder.append(",").append(street).append(",").append(district);
                // Example: x 120.1, y 30.2, number 8, street Main Rd, district D, city C and
                // province P give 120.1,30.2,8,Main Rd,D,C,P. With neither point nor detail, the
                // result is six commas only.
                String detail = builder.append(",").append(city).append(",").append(province).toString();
                LogUtils.log("p", "handleLocationSuccess...detail=" + detail);
                // When the virtual_address flag is set, the real fix is only logged, and the three
                // stored location keys keep whatever values they had.
                if (SpUtils.getBoolean("virtual_address", false)) {
                    LogUtils.log("p", "current use virtual location");
                } else {
                    // Province, city and district are also saved under their own key, and city
                    // plus district, joined by a space, form the short address.
                    SpUtils.putString("location_province_city_district", province + "," + city + "," + district);
                    SpUtils.putString("location", detail);
                    SpUtils.putString("address", city + " " + district);
                }
            }
        }
        BaseResponse preDispatchResponse = combinedResponse.getPreDispatchResponse();
        // A null pre-dispatch part, or a screen already closed, produces no view callback at all.
        if (preDispatchResponse != null && preDispatchPresenter.view != null) {
            int code = preDispatchResponse.getCode();
            LogUtils.log("p", "getPreDispatchResponse: code=" + code);
            // Only code 0 counts as success. Any other code goes to the error callback, and its
            // message is not passed on.
            if (code == 0) {
                PreDispatchResponse.PreDispatchInfo data = (PreDispatchResponse.PreDispatchInfo) preDispatchResponse.getData();
                preDispatchPresenter.view.onPreDispatchSuccess(data);
            } else {
                preDispatchPresenter.view.onPreDispatchError();
            }
        }
    }
}
