import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.tec.men.R;
import com.velvavan.tec.ui.activity.aboutUs.AboutUsActivity;
import com.velvavan.tec.ui.activity.agreement.AgreementActivity;
import com.velvavan.tec.ui.activity.report.ReportInformationActivity;
import com.velvavan.tec.ui.activity.setting.SettingsActivity;
import com.velvavan.tec.ui.activity.test.DebugActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import config.AppConfig;

/** Report contacts, agreements and About us with its hidden debug entry, opened from Settings. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    private final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

    private Intent fromSettings(int row) {
        settings.findViewById(row).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    private static String contact(ReportInformationActivity report) {
        RecyclerView list = report.findViewById(R.id.recycle_view);
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_report_content)).getText().toString();
    }

    @Test
    public void reportContactsFollowTheUserType() {
        Intent open = fromSettings(R.id.liv_information);
        assertEquals("13000000001", contact(Robolectric.buildActivity(ReportInformationActivity.class, open).setup().get()));
        AppConfig.userType = 4;
        try {
            assertEquals("010-00000000", contact(Robolectric.buildActivity(ReportInformationActivity.class, open).setup().get()));
        } finally {
            AppConfig.userType = 0;
        }
    }

    @Test
    public void privacyFlagLoadsThePrivacyPageAndUserAgreementShowsItsText() {
        AgreementActivity privacy = Robolectric.buildActivity(AgreementActivity.class, fromSettings(R.id.liv_privacy_policy)).setup().get();
        WebView page = privacy.findViewById(R.id.x5_web_view);
        assertEquals("https://api.provider.example/h5/secret_man.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("隐私政策", privacy.titleView.getText().toString());

        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, fromSettings(R.id.liv_user_agreement)).setup().get();
        assertEquals(View.VISIBLE, agreement.findViewById(R.id.scroll_view).getVisibility());
        assertEquals(agreement.getString(R.string.user_protocol_details),
                ((TextView) agreement.findViewById(R.id.agreement_textview)).getText().toString());
    }

    @Test
    public void aboutUsOpensDebugAfterSevenTitleOrSixPageTaps() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, fromSettings(R.id.liv_about_us)).setup().get();
        for (int i = 0; i < 6; i++) {
            about.titleView.performClick();
        }
        assertEquals(null, shadowOf(about).getNextStartedActivity());
        about.titleView.performClick();
        assertEquals(DebugActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.about_us_layout).performClick();
        }
        assertEquals(null, shadowOf(about).getNextStartedActivity());
        about.findViewById(R.id.about_us_layout).performClick();
        assertEquals(DebugActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
