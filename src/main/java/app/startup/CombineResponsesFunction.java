/*
 * Zip step that pairs a GPS lookup result with a pre-dispatch result in one CombinedResponse.
 * Argument order matters, because the first argument is cast to GpsInfoResponse and the second to
 * PreDispatchResponse.
 */
package app.startup;

import com.velvavan.tec.model.data.base.CombinedResponse;
import com.velvavan.tec.model.data.base.GpsInfoResponse;
import com.velvavan.tec.model.data.base.PreDispatchResponse;

import io.reactivex.functions.BiFunction;

public final class CombineResponsesFunction implements BiFunction {
    @Override
    public final Object apply(Object gpsInfoResponse, Object preDispatchResponse) throws Exception {
        return new CombinedResponse((GpsInfoResponse) gpsInfoResponse, (PreDispatchResponse) preDispatchResponse);
    }
}
