package com.fenrano.api;

import java.lang.reflect.Method;

/**
 * The request side of a Model: what a call sends.
 */
public interface ModelParams {

    Object getTag();

    interface RequestBuilderSpec {

        RequestBuilderSpec setModel(Model model);

        RequestBuilderSpec fromServiceMethod(Class serviceClass, Method method, Object[] params);

        RequestBuilderSpec tag2(Object tag);

        RequestBuilderSpec setUrl(String url);

        ModelParams buildParams();

        ModelParams create();
    }
}
