package zhx.application;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import zhx.application.global.MyApplication;

/**
 * Collects what the analytics SDK tracks, as its track callback hands it over on the SDK's threads.
 */
public final class TrackedEvents {
    private static final long TIMEOUT_MILLIS = 10_000;

    private final List<Object[]> events = new ArrayList<>();

    public TrackedEvents() throws Exception {
        // Robolectric creates a new MyApplication for each test, and the SDK keeps an instance per
        // application in a static map, each with a thread that takes tasks from one shared queue,
        // so tasks may run out of order. As in a real process with its one application, keep only
        // the instance of the application now running, and wait until its start has registered
        // the common data (no user_key is stored at start).
        Field instances = SensorsDataAPI.class.getSuperclass().getDeclaredField("sInstanceMap");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).keySet().retainAll(Collections.singleton(MyApplication.getInstance()));
        awaitSuperProperty("all_is_login", false);
        SensorsDataAPI.sharedInstance().setTrackEventCallBack((name, properties) -> {
            synchronized (events) {
                events.add(new Object[]{name, properties});
                events.notifyAll();
            }
            return true;
        });
    }

    /** Waits until the super property has that value; a null value waits until it is absent. */
    public static void awaitSuperProperty(String key, Object value) throws InterruptedException {
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!Objects.equals(value, SensorsDataAPI.sharedInstance().getSuperProperties().opt(key))) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("super property " + key + " never became " + value);
            }
            Thread.sleep(10);
        }
    }

    /** Waits for an event of that name and returns its final properties. */
    public JSONObject next(String name) throws InterruptedException {
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        synchronized (events) {
            while (true) {
                for (Object[] event : events) {
                    if (name.equals(event[0])) {
                        events.remove(event);
                        return (JSONObject) event[1];
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new AssertionError("no " + name + " event tracked");
                }
                events.wait(left);
            }
        }
    }
}
