/*
 * Checks that the Application started by Robolectric stores itself as the static instance. It also
 * checks that its start registers common properties which then appear on tracked events.
 */
package zhx.application.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zhx.application.TrackedEvents;
import zhx.application.util.SensorsUtils;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startKeepsInstanceAndRegistersCommonData() throws Exception {
        // Robolectric creates the Application from the manifest, so the static instance must be
        // that same object.
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());

        // The collector is created before tracking, so the callback is installed when the event
        // fires.
        TrackedEvents events = new TrackedEvents();
        SensorsUtils.setRegisterEvent();
        JSONObject properties = events.next("RegisterClick");
        // all_platform_type is not passed to setRegisterEvent; it comes from the common data
        // registered in onCreate.
        assertEquals("Android", properties.getString("all_platform_type"));
    }
}
