/*
 * Lifecycle contract for a plugin tied to a host activity. It mirrors the create, attach, start,
 * resume, pause, stop, save, destroy, finish and activity-result events, and exposes a keyed map
 * of JSON callbacks that can be read and cleared.
 */
package com.fenrano.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

import org.json.JSONObject;

public interface PluginLifecycle {
    void onCreate(Bundle savedInstanceState);

    void onAttach(Activity activity);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onSaveInstanceState(Bundle savedInstanceState);

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    HashMap<String, PluginLifecycle.JsonCallback> getCallbacks();

    void onFinish();

    void clearCallbacks();

    public interface JsonCallback {
        void onResult(String key, JSONObject value);
    }
}
