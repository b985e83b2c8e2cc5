/*
 * Persists the personalized-recommendations switch: each checked-state change is logged and
 * written straight to the personalized_recommendations preference.
 */
package com.velvavan.tec.ui.activity.setting;

import android.widget.CompoundButton;

import app.photo.LogUtils;
import app.photo.SpUtils;

public final class RecommendSwitchListener implements CompoundButton.OnCheckedChangeListener {
   @Override
   public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      LogUtils.logInfo("Setting", "onCheckedChanged: isChecked=" + isChecked);

      SpUtils.putBoolean("personalized_recommendations", isChecked);
   }
}
