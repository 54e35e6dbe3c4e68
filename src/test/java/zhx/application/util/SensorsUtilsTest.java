/*
 * Drives each SensorsUtils tracking method and reads the final event properties back through a
 * TrackedEvents collector. For each event, the tests check how the raw arguments are turned into
 * properties: routes are joined with a hyphen, and dates are expanded to a full timestamp. Codes
 * become Chinese labels, and empty values either fall back to a default or leave the property out.
 * The last two tests cover setCommonData with and without a stored user key.
 */
package zhx.application.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zhx.application.TrackedEvents;

@RunWith(RobolectricTestRunner.class)
public class SensorsUtilsTest {
    /**
     * Created fresh before each test, so it installs its track callback on the SDK instance of
     * that test's application.
     */
    private TrackedEvents events;

    @Before
    public void setUp() throws Exception {
        // The constructor blocks until the startup common data is registered, so later property
        // checks do not race the SDK start.
        events = new TrackedEvents();
    }

    @Test
    public void accountClicks() throws Exception {
        SensorsUtils.setRegisterEvent();
        // next removes the matched event and throws AssertionError if none arrives within the
        // timeout, so these calls alone assert that both events are tracked.
        events.next("RegisterClick");
        SensorsUtils.setLoginEvent();
        events.next("LoginClick");
    }

    @Test
    public void flightSearch() throws Exception {
        SensorsUtils.setQueryFlightEvent("A", "B", "2026-12-20", "2026-12-25", "S", "i", "CA");
        JSONObject query = events.next("QueryFlight");
        assertEquals("A-B", query.getString("route_place"));
        assertEquals("A", query.getString("departure_city"));
        // A yyyy-MM-dd argument reaches the event as midnight of that day with milliseconds, so
        // the dates must parse.
        assertEquals("2026-12-20 00:00:00.000", query.getString("departure_date"));
        assertEquals("2026-12-25 00:00:00.000", query.getString("return_date"));
        // In this test, voyage code "S" maps to 单程 (one-way) and route code "i" to 国际航班
        // (international).
        assertEquals("单程", query.getString("voyage_type"));
        assertEquals("国际航班", query.getString("route_type"));
        assertEquals("CA", query.getString("selected_airlines"));

        SensorsUtils.setInternationalServiceEvent("A", "B", "PEK", "JFK", "2026-12-20", "2026-12-25");
        JSONObject service = events.next("InternationalService");
        assertEquals("A-B", service.getString("route_city"));
        assertEquals("PEK-JFK", service.getString("route_airport"));
        assertEquals("2026-12-25 00:00:00.000", service.getString("return_date"));
    }

    @Test
    public void queryFlightBranches() throws Exception {
        // Each argument takes its other branch here. Lowercase "s" yields 往返 (round trip) and
        // uppercase "I" yields 国内航班 (domestic), so the codes are matched case-sensitively. An
        // empty airline becomes 全部航空公司 (all airlines). A slash-separated date does not parse and
        // leaves departure_date out, as does the empty return date.
        SensorsUtils.setQueryFlightEvent("A", "B", "2026/12/20", "", "s", "I", "");
        JSONObject query = events.next("QueryFlight");
        assertEquals("往返", query.getString("voyage_type"));
        assertEquals("国内航班", query.getString("route_type"));
        assertEquals("全部航空公司", query.getString("selected_airlines"));
        assertFalse(query.has("return_date"));
        assertFalse(query.has("departure_date"));
    }

    @Test
    public void resultsList() throws Exception {
        SensorsUtils.setFlightListPageEvent("2026-12-20", "S", "d", true);
        JSONObject list = events.next("FlightListPage");
        assertEquals("2026-12-20 00:00:00.000", list.getString("departure_date"));
        assertEquals("单程", list.getString("voyage_type"));
        assertEquals("国内航班", list.getString("route_type"));
        assertTrue(list.getBoolean("is_results"));

        // With false as the trip flag, trip_type is 往返. An empty airport string is kept as an
        // empty property instead of being dropped.
        SensorsUtils.setInternationalFlightListPageEvent("A", "B", "2026-12-20", false, "", false);
        JSONObject international = events.next("InternationalFlightListPage");
        assertEquals("往返", international.getString("trip_type"));
        assertEquals("", international.getString("route_airport"));

        SensorsUtils.setTimeSortEvent("早到晚");
        assertEquals("早到晚", events.next("TimeSort").getString("sort_type"));
        SensorsUtils.setPriceSortEvent("低到高");
        assertEquals("低到高", events.next("PriceSort").getString("sort_type"));

        ArrayList<String> airlines = new ArrayList<>(Arrays.asList("CA", "MU"));
        // Raw ArrayLists are passed as the method takes them. Each list becomes a JSON array in
        // the same order, and an empty list gives an empty array.
        SensorsUtils.setFlightScreeningEvent(new ArrayList(), airlines, new ArrayList(), new ArrayList(),
                new ArrayList(), true);
        JSONObject screening = events.next("FlightScreening");
        assertEquals("MU", screening.getJSONArray("airline_company_choose").getString(1));
        assertEquals(0, screening.getJSONArray("cabin_type_choose").length());
        assertTrue(screening.getBoolean("is_hide_shared_flight"));

        SensorsUtils.setMoreCabinEvent();
        // setMoreCabinEvent takes no argument, so click_type is always the fixed value 展开
        // (expand).
        assertEquals("展开", events.next("MoreCabin").getString("click_type"));
    }

    @Test
    public void flightDetails() throws Exception {
        // The two cities are joined as "A-B" into route_airport, and route code "i" gives
        // international, as in the flight search.
        SensorsUtils.setFlightDynamicsEvent("CA981", "2026-12-20", "A", "B", "i");
        JSONObject dynamics = events.next("FlightDynamics");
        assertEquals("CA981", dynamics.getString("flight_number"));
        assertEquals("2026-12-20 00:00:00.000", dynamics.getString("flight_date"));
        assertEquals("A-B", dynamics.getString("route_airport"));
        assertEquals("国际航班", dynamics.getString("route_type"));

        SensorsUtils.setTicketInformationEvent("CA", "退改签");
        JSONObject ticket = events.next("TicketInformation");
        assertEquals("CA", ticket.getString("airline_company"));
        assertEquals("退改签", ticket.getString("regulation_name"));
    }

    @Test
    public void anyScreen() throws Exception {
        SensorsUtils.setButtonClickEvent("home", "search", "查询");
        JSONObject click = events.next("ButtonClick");
        assertEquals("home", click.getString("current_page"));
        assertEquals("search", click.getString("button_name"));
        assertEquals("查询", click.getString("button_content"));

        // The page name is passed through unchanged as page_name.
        SensorsUtils.setPageViewEvent("首页");
        assertEquals("首页", events.next("PageView").getString("page_name"));
    }

    @Test
    public void commonDataLogsInWithStoredKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the key is in the preferences file under
        // SharedPrefUtils.FILE_NAME before setCommonData reads it.
        context.getSharedPreferences(SharedPrefUtils.FILE_NAME, Context.MODE_PRIVATE)
                .edit().putString("user_key", "ab1234").commit();
        SensorsUtils.setCommonData(context);
        // Super properties are registered on the SDK's threads, so the test polls until
        // all_is_login turns true.
        TrackedEvents.awaitSuperProperty("all_is_login", true);

        // The login ID is the stored key without its first two characters: "ab1234" gives "1234".
        assertEquals("1234", SensorsDataAPI.sharedInstance().getLoginId());
        SensorsUtils.setLoginEvent();
        JSONObject properties = events.next("LoginClick");
        assertTrue(properties.getBoolean("all_is_login"));
        assertEquals("Android", properties.getString("all_platform_type"));
    }

    @Test
    public void commonDataWithoutKeyIsLoggedOut() throws Exception {
        // A loginid super property is put in place first, so the test can see setCommonData remove
        // it when no user key is stored.
        SensorsDataAPI.sharedInstance().registerSuperProperties(new JSONObject().put("loginid", "1234"));
        TrackedEvents.awaitSuperProperty("loginid", "1234");
        SensorsUtils.setCommonData(RuntimeEnvironment.getApplication());
        // A null value makes the wait end only when loginid is absent.
        TrackedEvents.awaitSuperProperty("loginid", null);

        SensorsUtils.setLoginEvent();
        JSONObject properties = events.next("LoginClick");
        assertFalse(properties.getBoolean("all_is_login"));
        assertFalse(properties.has("loginid"));
    }
}
