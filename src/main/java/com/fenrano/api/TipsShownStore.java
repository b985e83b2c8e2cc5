/*
 * Keeps per-id flags in the "showtips" preferences file under "id" plus the number; for example,
 * id 7 becomes "id7". isShown stays false until markShown.
 */
package com.fenrano.api;

import android.content.Context;

public class TipsShownStore {
    private Context context;

    public TipsShownStore(Context context) {
        this.context = context;
    }

    public void markShown(int id) {
        context.getSharedPreferences("showtips", Context.MODE_PRIVATE)
                .edit().putBoolean("id" + id, true).apply();
    }

    public boolean isShown(int id) {
        return context.getSharedPreferences("showtips", Context.MODE_PRIVATE)
                .getBoolean("id" + id, false);
    }
}
