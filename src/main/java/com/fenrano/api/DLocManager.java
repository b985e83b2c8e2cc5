/*
 * Runs an authorization request in the background and stops asking once a token is accepted.
 * checkCppAuth posts to authUrl on a new thread, parses the JSON reply into AuthResponse with Gson
 * and, when the reply is accepted, passes its results string to EskfManager.updateToken. Two
 * volatile flags, shared by callers and the worker, decide whether a call starts a request, skips
 * because one is running, or skips because a token was accepted. Progress is reported as text to
 * the listener from setAuthListener, and messages sent before one is set are lost.
 */
package com.fenrano.api;

import android.content.Context;
import android.text.TextUtils;

import com.didi.flp.v2.EskfManager;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class DLocManager {

    private static volatile DLocManager instance;
    private static final String TAG = "DLocManager ";

    public interface AuthListener {
        void onAuthResult(String result);
    }

    private Context mContext;
    private AuthListener authListener;
    /**
     * True while a worker thread is running. It is set under the method lock and cleared by the
     * worker when its attempt ends, so concurrent calls start at most one request at a time.
     */
    private volatile boolean authChecking;
    /**
     * Set by the token callback once EskfManager reports a result of 0 or more; after that, every
     * checkCppAuth call returns at once.
     */
    private volatile boolean authChecked;

    private final String authUrl = System.getProperty("sdk.token.url", "https://lbs.maps.example/api/v2/sdk/YOUR_SDK_KEY");


    private DLocManager(Context context) {
        this.mContext = context.getApplicationContext();
        LocLog.forceLogBamai("DLocManager init, context:" + context);
    }

    /**
     * A null context is not checked here and fails inside the constructor on the first call; later
     * calls ignore the context.
     */
    public static DLocManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DLocManager.class) {
                if (instance == null) {
                    instance = new DLocManager(context);
                }
            }
        }
        return instance;
    }

    private void notifyAuthListener(String result) {
        if (authListener != null) {
            authListener.onAuthResult(result);
        }
    }

    /**
     * synchronized makes the two flag checks and the setting of authChecking one step, so two
     * callers cannot both start a thread.
     */
    public synchronized void checkCppAuth(String checkerTag) {
        final String tag = TAG + checkerTag + ", ";

        if (this.authChecked) {
            LocLog.forceLogBamai(tag + "want to checkCppAuth, but mIsCppAuthCheckedOk is true, just return");
            return;
        }
        if (!this.authChecking) {
            this.authChecking = true;
            LocLog.forceLogBamai(tag + "goto checkCppAuth, mAuthResults is null");
            new Thread("DLocManager") {
                @Override
                public void run() {
                    notifyAuthListener(tag + "do checkCppAuth, begin");
                    try {
                        HttpClient.HttpResponse response = HttpClient.post(mContext, authUrl);
                        notifyAuthListener(tag + "do checkCppAuth, response:" + response);
                        // A non-200 status or an empty body ends the attempt with no message
                        // beyond the response line, and the flag reset below lets a later call
                        // retry.
                        if (response.statusCode == 200 && !TextUtils.isEmpty(response.body)) {
                            AuthResponse response2 = new Gson().fromJson(response.body, AuthResponse.class);
                            // The reply counts as accepted only when metadata is present, msgId
                            // equals 10000 and results is non-empty.
                            if (response2 != null && response2.metadata != null && response2.metadata.msgId == 10000 &&
                                    !TextUtils.isEmpty(response2.results)) {
                                notifyAuthListener(tag + "do checkCppAuth, EskfManager.getInstance().updateToken");

                                EskfManager.getInstance().updateToken(response2.results, new EskfManager.TokenCallBack() {
                                    @Override
                                    public void onTokenResult(int result) {
                                        // As the message below states, a negative result is an
                                        // error, 0 a repeat and 1 a fresh update; both 0 and 1
                                        // mark the check as done.
                                        if (result >=0) {
                                            authChecked = true;
                                        }
                                        LocLog.forceLogBamai(tag + "onTokenResult, token:" + result);
                                        notifyAuthListener(tag + "onTokenResult token:" + result
                                                + "\n（小于0异常，等于0是重复，等于1更新成功）");
                                    }
                                });

                            } else {
                                notifyAuthListener(TAG + "do checkCppAuth, response not auth");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyAuthListener(tag + "do checkCppAuth, e:" + e.getMessage());
                    }
                    // Reached after a normal finish or a caught Exception, so a failed attempt can
                    // be retried by the next call.
                    authChecking = false;
                }
            }.start();
        } else {
            LocLog.forceLogBamai(tag + "checkCppAuth, is in checking");
        }
    }

    public void setAuthListener(AuthListener listener) {
        this.authListener = listener;
    }

    public static class AuthResponse {
        @SerializedName("metadata")
        private ResponseMeta metadata;
        @SerializedName("results")
        private String results;

        private AuthResponse() {
        }

        public void setMetadata(ResponseMeta metadata) {
            this.metadata = metadata;
        }

        public void setResults(String results) {
            this.results = results;
        }

        public ResponseMeta getMetadata() {
            return metadata;
        }

        public String getResults() {
            return results;
        }
    }

    public class ResponseMeta {
        @SerializedName("msgId")
        private int msgId;
        @SerializedName("msgInfo")
        private String msgInfo;

        public void setMsgInfo(String msgInfo) {
            this.msgInfo = msgInfo;
        }

        public void setMsgId(int msgId) {
            this.msgId = msgId;
        }

        public int getMsgId() {
            return msgId;
        }

        public String getMsgInfo() {
            return msgInfo;
        }

    }
}
