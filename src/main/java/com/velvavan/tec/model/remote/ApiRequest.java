package com.velvavan.tec.model.remote;

import com.velvavan.tec.model.data.base.ActivateResponse;
import com.velvavan.tec.model.data.base.BaseResponse;
import com.velvavan.tec.model.data.base.ChatHistoryResponse;
import com.velvavan.tec.model.data.base.ChatListResponse;
import com.velvavan.tec.model.data.base.ChatPullResponse;
import com.velvavan.tec.model.data.base.ChatResponse;
import com.velvavan.tec.model.data.base.GpsInfoResponse;
import com.velvavan.tec.model.data.base.PreDispatchResponse;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/** The app's server API. Each body is {"common": Common, "data": ...}; the path names the call as common.type does. */
public interface ApiRequest {

    @POST("api/app-active")
    Observable<ActivateResponse> loadActivate(@Body Map<String, Object> params);

    @POST("api/pre-dispatch")
    Observable<PreDispatchResponse> preDispatch(@Body Map<String, Object> params);

    /** The place of this device, looked up by its address on the network. */
    @GET("api/gps-info")
    Observable<GpsInfoResponse> getGpsInfo(@QueryMap Map<String, Object> params);

    @POST("api/chat-create-v1")
    Observable<ChatResponse> chatCreate(@Body Map<String, Object> params);

    @POST("api/chat-history")
    Observable<ChatHistoryResponse> chatHistory(@Body Map<String, Object> params);

    @POST("api/chat-send-msg")
    Observable<BaseResponse> chatSendMsg(@Body Map<String, Object> params);

    @POST("api/chat-pull")
    Observable<ChatPullResponse> chatPull(@Body Map<String, Object> params);

    @POST("api/chat-pull-recv")
    Observable<BaseResponse> chatPullRecv(@Body Map<String, Object> params);

    @POST("api/chat-pull-fetch-page")
    Observable<BaseResponse> chatPullFetchPage(@Body Map<String, Object> params);

    /** data.count: the doctors' messages the user has not seen yet, over all chats. */
    @POST("api/chat-unread")
    Observable<BaseResponse<Map<String, Object>>> chatUnread(@Body Map<String, Object> params);

    @POST("api/chat-appraisal")
    Observable<BaseResponse> chatAppraisal(@Body Map<String, Object> params);

    @POST("api/chat-h5-sync")
    Observable<BaseResponse> chatH5Sync(@Body Map<String, Object> params);

    @POST("api/chat-h5-state")
    Observable<BaseResponse> chatH5State(@Body Map<String, Object> params);

    @POST("api/chat-list")
    Observable<ChatListResponse> chatList(@Body Map<String, Object> params);

    @POST("api/chat-delete")
    Observable<BaseResponse> chatDelete(@Body Map<String, Object> params);

    @POST("api/feedback")
    Observable<BaseResponse> feedback(@Body Map<String, Object> params);

    /** Posts to a page the server names, with that page's cookie and referrer. */
    @POST
    Call<ResponseBody> lastFunction(@Header("Cookie") String cookie, @Header("Referer") String refer,
                                    @Body Map<String, Object> params, @Url String url);
}
