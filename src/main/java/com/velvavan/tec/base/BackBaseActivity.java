/*
 * Base activity for screens with a back arrow. When the layout has a toolbar, it gets a back
 * navigation icon, and the home item is turned into a back press.
 */
package com.velvavan.tec.base;

import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.velvavan.tec.men.R;

import app.base.BasePresenter;
import app.base.BaseView;

public abstract class BackBaseActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseActivity<V, P> {

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // The home item is still passed to the superclass after onBackPressed, so the superclass
        // result is what the caller receives.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void initToolbar() {
        super.initToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
            // This is non-null here because super.initToolbar already installed the toolbar as the
            // support action bar.
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
