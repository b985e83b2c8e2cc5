import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrano.api.ApiFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** L5: experiments come from assets/apollo.json. */
@RunWith(RobolectricTestRunner.class)
public class SdkChecksTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void experimentSwitchedOnInApolloJsonReadsAsAllowed() {
        ApiFacade.init(context);
        assertTrue(ApiFacade.getExperiment("map_loc_upload_extendinfo").isAllowed());
        assertEquals(60, ApiFacade.getExperiment("map_loc_upload_extendinfo").getParams().getIntOr("location_time", 0));
        assertFalse(ApiFacade.getExperiment("locsdk_start_bluetooth_transfer").isAllowed());
    }
}
