/*
 * Uploads one local file as a multipart form post and reports a key to the caller on the main
 * thread. upload wraps the arguments in an UploadTask and starts it, and its run calls doUpload.
 * doUpload builds the body from the Uri's path, sends it asynchronously with OkHttp, and parses
 * the JSON reply into UploadResult. Both outcomes go through MainThread.post, so UploadCallback
 * methods run on the main looper.
 */
package com.fenrano.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.sdk.logging.LoggerFactory;
import com.didichuxing.omega.sdk.common.threadpool.ThreadTaskObject;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileUploader {

    /**
     * This is the default endpoint; the system property sdk.upload.url takes its place when it is
     * set at request time.
     */
    private static final String URL = "https://upload.vendor.example/upload/img.node";
    private static final Logger3 LOG = LoggerFactory.getLogger("FileUploader");

    private ThreadTaskObject uploadTask;

    public FileUploader() {
    }

    /**
     * Shape of the server's JSON reply as mapped by JsonUtil2: a success flag and the stored
     * file's url, whose last path segment becomes the key.
     */
    public class UploadResult {
        @SerializedName("success")
        public boolean success = true;

        @SerializedName("url")
        public String url = "";
    }

    /**
     * Carries the upload arguments into run, which calls doUpload with them once the task is
     * started.
     */
    public class UploadTask extends ThreadTaskObject {

        private Context context;
        private Uri uri;

        private UploadCallback callback;

        public UploadTask(Context context, Uri uri, UploadCallback callback) {
            this.callback = callback;
            this.context = context;
            this.uri = uri;
        }

        @Override
        public void run() {
            doUpload(context, uri, callback);
        }
    }

    private void doUpload(Context context, Uri uri, final UploadCallback callback) {
        // Only the Uri's path is used, so it must name a file on disk. The part is named "file",
        // keeps the file's own name and is sent as application/zip.
        File file = new File(uri.getPath());
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"" + file.getName() + "\""),
                        RequestBody.create(MediaType.parse("application/zip"),file))
                .addFormDataPart("innerPublic", "true").build();

        Request request = new Request.Builder().url(System.getProperty("sdk.upload.url", URL))
                .header("Referer", "https://www.vendor.example")
                .header("Content-Type", "application/zip")
                .post(requestBody).build();

        OkHttpClient okHttpClient = new OkHttpClient();

        // enqueue returns at once and OkHttp calls onFailure or onResponse later on its own
        // thread, which is why each result is handed over through MainThread.post.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The message is read on the network thread, so the posted Runnable only needs the
                // final string.
                final String message = e.getMessage();
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null){
                            callback.onError(-1,message);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the callback check, so it is consumed even when no
                // callback was given.
                final String body = response.body().string();

                if (callback!=null) {

                    final UploadResult result = JsonUtil2.fromJson(body, UploadResult.class);
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null && result.success){

                                if (!TextUtils.isEmpty(result.url)) {
                                    // The key is the text after the last slash. For "a/b/c.zip",
                                    // index is 4 and the key is "c.zip". A url ending in "/" gives
                                    // an index equal to the length and goes to onError with the
                                    // raw body. A url with no slash gives index 0, so the whole
                                    // url becomes the key.
                                    int index = result.url.lastIndexOf("/")+1;
                                    if (index>=0 && index < result.url.length()) {
                                        String key = result.url.substring(index);
                                        getLogger().info("upload success key: "+key);
                                        callback.onSuccess(key);
                                    } else {
                                        callback.onError(-1, body);
                                    }

                                } else {
                                    callback.onError(-1, body);
                                }
                            } else {
                                callback.onError(-1, body);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Each call builds and starts its own UploadTask with the given arguments.
     */
    public void upload(Context context, Uri uri, UploadCallback callback){
        UploadTask uploadTask = new UploadTask(context,uri, callback);
        uploadTask.start();
    }

    public static Logger3 getLogger() {
        return LOG;
    }
}
