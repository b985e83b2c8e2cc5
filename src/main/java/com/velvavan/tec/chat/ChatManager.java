/*
 * Static facade over the bound ChatService; every call does nothing while service is null.
 * ServiceConnectionWrapper sets service on connect and clears it on disconnect. chatCreate,
 * chatHistory and chatSendMsg each store the callback on the service, fill the shared Common with
 * the user id and a type string, and build a request bean. They merge both into a map via
 * buildRequestMap and pass the resulting API call to handleResponse. connectionMap holds
 * connection wrappers keyed by weakly referenced contexts.
 */
package com.velvavan.tec.chat;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.velvavan.tec.model.data.base.ChatCreateData;
import com.velvavan.tec.model.data.base.ChatCreateData2;
import com.velvavan.tec.model.data.base.ChatSendMsgData;
import com.velvavan.tec.model.data.base.Common;
import com.velvavan.tec.model.data.base.HistoryData;

import java.util.Map;
import java.util.WeakHashMap;

import app.base.BaseView;
import app.photo.LogUtils;
import util.PrefHelper;
import app.webchat.ChatCallback;

/**
 * className: ChatManager
 * description: 聊天管理器
 */
public final class ChatManager {

    public static final WeakHashMap<Context, ServiceConnectionWrapper> connectionMap = new WeakHashMap<>();

    public static ChatService service;

    public static void unbindService() {
        if (service != null) {
            service.cancelNotification();
        }
    }

    public static void setMuted(boolean muted) {
        if (service != null) {
            service.useRandomChatPullTime(muted);
        }
    }

    public static void setForeground(boolean foreground) {
        if (service != null) {
            service.updateChatPullState(foreground);
        }
    }

    public static void chatCreate(ChatCallback chatCallback) {
        if (service != null) {
            LogUtils.info("ChatService", "chatCreate...");
            // The callback is a single field on the service, so each request overwrites whatever
            // callback the previous request set.
            service.callback = chatCallback;
            // The Common object from getCommon is modified in place before it is merged into the
            // request map.
            Common common = service.commonParams.getCommon();
            common.setUser_id(ChatManager.service.commonParams.getUserId());
            common.setType("chat-create-v1");
            // The value holds three "&"-separated booleans for swt, kst and eliao, in that order;
            // the default parses to false for all three.
            final String testTags = PrefHelper.getString("sp_key_web_test_tag", "false&false&false");
            String[] spTags = testTags.split("&");
            boolean swtTagValue = Boolean.parseBoolean(spTags[0]);
            boolean kstTagValue = Boolean.parseBoolean(spTags[1]);
            boolean eliaoTagValue = Boolean.parseBoolean(spTags[2]);
            String testType = "";
            // Enabled tags are joined with commas in swt, kst, eliao order. For example,
            // "false&true&true" gives "kst,eliao", "true&false&true" gives "swt,eliao", and all
            // false gives "default".
            if (swtTagValue) {
                testType += "swt";
            }
            if (kstTagValue) {
                testType = TextUtils.isEmpty(testType) ? testType + "kst" : testType + ",kst";
            }
            if (eliaoTagValue) {
                testType = TextUtils.isEmpty(testType) ? testType + "eliao" : testType + ",eliao";
            }
            if (TextUtils.isEmpty(testType)) {
                testType += "default";
            }
            long hospitalId = PrefHelper.getLong("hospital_id");
            Map<String, Object> requestMap;
            // A positive hospital_id selects ChatCreateData, which carries the id. Zero or below
            // uses ChatCreateData2, which sets the same other fields without an id.
            if (hospitalId > 0) {
                ChatCreateData bean = new ChatCreateData();
                bean.setAddrdetail(ChatManager.service.commonParams.getLocation());
                bean.setDepartment2_id(ChatManager.service.commonParams.getDepartmentId());
                bean.setTest_type(testType);
                bean.setHospital_id(hospitalId);
                requestMap = service.buildRequestMap(common, bean);
            } else {
                ChatCreateData2 bean = new ChatCreateData2();
                bean.setAddrdetail(ChatManager.service.commonParams.getLocation());
                bean.setDepartment2_id(ChatManager.service.commonParams.getDepartmentId());
                bean.setTest_type(testType);
                requestMap = service.buildRequestMap(common, bean);
            }
            Log.d("ChatService", "chatCreate...handle map to =" + requestMap.toString());
            service.handleResponse(ChatManager.service.apiRequest.chatCreate(requestMap));
        }
    }

    public static void chatHistory(ChatCallback chatCallback) {
        if (service != null) {
            LogUtils.info("ChatService", "chatHistory...");
            service.callback = chatCallback;
            Common common = service.commonParams.getCommon();
            common.setUser_id(service.commonParams.getUserId());
            common.setType("chat-history");
            HistoryData bean = new HistoryData();
            // Uses whatever chat id commonParams holds at call time.
            bean.setChat_id(service.commonParams.getChatId());
            service.handleResponse(service.apiRequest.chatHistory(service.buildRequestMap(common, bean)));
        }
    }

    public static void chatSendMsg(String msg, ChatCallback chatCallback) {
        if (service != null) {
            LogUtils.info("ChatService", "chatSendMsg...");
            service.callback = chatCallback;
            Common common = service.commonParams.getCommon();
            common.setUser_id(service.commonParams.getUserId());
            common.setType("chat-send-msg");
            ChatSendMsgData bean = new ChatSendMsgData();
            bean.setChat_id(service.commonParams.getChatId());
            bean.setMsg(msg);
            // Every message sent through here has message type "text".
            bean.setMsg_type("text");
            service.handleResponse(service.apiRequest.chatSendMsg(service.buildRequestMap(common, bean)));
        }
    }

    public static void chatAppraisal(int score, String content, BaseView view) {
        if (service != null) {
            service.chatAppraisal(score, content, view);
        }
    }

    public static void stopService() {
        if (service != null) {
            service.updateChatUnReadState(false);
        }
    }

    public static void fetchByType(int fetchType, ChatCallback chatCallback) {
        if (service != null) {
            service.init(fetchType, chatCallback);
        }
    }

    /**
     * Wraps a caller's connection so ChatManager.service is set before the delegate sees a
     * connect, and cleared only after the delegate sees a disconnect.
     */
    public static final class ServiceConnectionWrapper implements ServiceConnection {
        public final ServiceConnection delegate;

        public ServiceConnectionWrapper(ServiceConnection callback) {
            delegate = callback;
        }

        @Override
        public final void onServiceConnected(ComponentName className, IBinder service) {
            // The cast requires a ChatService.LocalBinder, but the service reference itself is
            // taken from ChatService.instance, not from the binder.
            ChatService.LocalBinder binder = (ChatService.LocalBinder) service;
            ChatManager.service = ChatService.instance;
            if (delegate != null) {
                delegate.onServiceConnected(className, service);
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName className) {
            if (delegate != null) {
                delegate.onServiceDisconnected(className);
            }
            // Cleared after the delegate runs, so the delegate can still reach the service during
            // its own disconnect handling.
            ChatManager.service = null;
        }
    }
}
