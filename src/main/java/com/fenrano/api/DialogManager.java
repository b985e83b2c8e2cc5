/*
 * Holds process-wide dialog settings in one lazily created instance: the application context, a
 * locale source, an activity provider and the shared DialogOptions. init fills the options'
 * primary and secondary text colors from a color resource, so it should run after any setOptions
 * call, because setOptions replaces the whole options object and drops those colors.
 */
package com.fenrano.api;

import android.content.Context;

import com.didi.sdk.base.privatelib.R;

import java.util.Locale;

public class DialogManager {


    private static DialogManager instance;
    private Context mContext;
    private LocaleProvider localeProvider;
    private ActivityProvider eventHandler;
    private DialogOptions options;

    private DialogManager(){
        options = new DialogOptions();
    }

    public static DialogManager getInstance(){
        if(instance == null){
            instance = new DialogManager();
        }
        return instance;
    }

    public void setLocaleProvider(LocaleProvider localeProvider) {
        this.localeProvider = localeProvider;
    }

    public void init(Context context){
        this.mContext = context;
        options.setPrimaryTextColor(mContext.getResources().getColor(R.color.common_dialog_recommend_option_txt_color));
        options.setSecondaryTextColor(mContext.getResources().getColor(R.color.common_dialog_recommend_option_txt_color));
    }

    /**
     * With no provider set, this returns a new provider on each call, and that provider reads
     * Locale.getDefault() only when asked, so it follows later changes to the default locale.
     */
    public LocaleProvider getLocaleProvider() {
        if (localeProvider == null) {
            return new LocaleProvider() {
                @Override
                public Locale getLocale() {
                    return Locale.getDefault();
                }
            };
        }

        return localeProvider;
    }

    public void setEventHandler(ActivityProvider eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setOptions(DialogOptions options) {
        this.options = options;
    }

    public ActivityProvider getEventHandler() {
        return eventHandler;
    }

    public DialogOptions getOptions() {
        return options;
    }
}
