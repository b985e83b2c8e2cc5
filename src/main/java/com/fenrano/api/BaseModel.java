/*
 * Wraps a ModelRegistry built from a required Context and lets subclasses fetch registered models
 * by name; a null context throws, and an empty name returns null without asking the registry.
 */
package com.fenrano.api;

import android.content.Context;
import android.text.TextUtils;

public class BaseModel {

    public ModelRegistry engine = null;

    public BaseModel(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("baseModel:context空");
        }
        engine = new ModelRegistry(context);
    }

    public <T extends Model<? extends ModelParams, ? extends ModelResult>> T getModel(String modelName) {
        if (TextUtils.isEmpty(modelName) || engine == null) {
            return null;
        }
        return engine.getModel(modelName);
    }

}
