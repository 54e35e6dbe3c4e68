/*
 * Sends analytics events to the SensorsDataAPI SDK through static helpers that keep no state of
 * their own. setCommonData reads the saved user key, logs the SDK in with it or removes the
 * loginid super property, then registers platform and login-state super properties that the SDK
 * attaches to events tracked later. Most other methods build a fresh JSONObject from their
 * arguments, some mapping type codes to Chinese labels or formatting dates with
 * DateUtils.formatStringDate, and pass it to track under a fixed event name. setRegisterEvent and
 * setLoginEvent track with no properties of their own. Every method that builds properties prints
 * a JSONException instead of throwing it.
 */
package zhx.application.util;

import android.content.Context;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 神策数据统计工具类
 */

public class SensorsUtils {

    /**
     * 初始化神策数据统计不可缺少的字段
     *
     * @param context
     */
    public static void setCommonData(Context context) {
        //设置公用属性
        try {
            // Built fresh and registered as a whole on each call, so every call sets
            // all_platform_type and all_is_login again; calling this after a login or logout
            // refreshes both values.
            JSONObject properties = new JSONObject();
            boolean isLogin = false;
            properties.put("all_platform_type", "Android");
            //已登录则用 user_key 去掉前两位作为 loginId 登录，否则移除 loginid 公共属性
            String userKey = SharedPrefUtils.getString(context, "user_key", null);
            // Both the null check and isEmpty must pass before login; the first two characters of
            // the key are dropped, e.g. a stored key "ab1234" logs the SDK in as "1234".
            if (userKey != null && !TextUtils.isEmpty(userKey)) {
                SensorsDataAPI.sharedInstance().login(userKey.substring(2));
                isLogin = true;
            } else {
                // Logged-out path: no login call is made and isLogin stays false.
                SensorsDataAPI.sharedInstance(context).unregisterSuperProperty("loginid");
            }
            // Set after the branch so the property records whether the login call above ran.
            properties.put("all_is_login", isLogin);
            // Registered last, after the login or unregister step, so the SDK receives the final
            // property set in one call.
            SensorsDataAPI.sharedInstance(context).registerSuperProperties(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 注册按钮事件
     */
    public static void setRegisterEvent() {
        //追踪用户注册点击事件
        SensorsDataAPI.sharedInstance().track("RegisterClick");
    }

    /**
     * Sends no properties of its own; only the super properties registered by setCommonData go
     * with this event.
     */
    public static void setLoginEvent() {
        //追踪用户登录事件
        SensorsDataAPI.sharedInstance().track("LoginClick");
    }


    /**
     * 查询机票按钮事件
     */
    public static void setQueryFlightEvent(String departurePlace, String arrivePlace, String departureDate, String returnDate,
                                           String voyageTypeCode, String routeTypeCode, String airLines) {
        // Joined with a hyphen, e.g. "PEK" and "SHA" give "PEK-SHA"; a null argument turns into
        // the text "null" through string concatenation.
        String routePlace = departurePlace + "-" + arrivePlace;

        try {
            // voyageTypeCode and routeTypeCode must be non-null because equals is called on them
            // below; the match is case-sensitive, so "s" gives the round-trip label and "I" the
            // domestic one.
            JSONObject properties = new JSONObject();
            properties.put("departure_place", departurePlace);
            properties.put("arrive_place", arrivePlace);
            properties.put("route_place", routePlace);
            // The same place values are sent again under the city keys, so the place and city
            // pairs carry identical text.
            properties.put("departure_city", departurePlace);
            properties.put("arrive_city", arrivePlace);
            properties.put("departure_date", DateUtils.formatStringDate(departureDate));
            // For a one-way search with a null or empty returnDate, return_date is left out rather
            // than sent empty.
            if (!TextUtils.isEmpty(returnDate)) {
                properties.put("return_date", DateUtils.formatStringDate(returnDate));
            }
            //S 为单程，其余为往返
            properties.put("voyage_type", voyageTypeCode.equals("S") ? "单程" : "往返");
            //i 为国际航班，其余为国内航班
            properties.put("route_type", routeTypeCode.equals("i") ? "国际航班" : "国内航班");
            // A null or empty airline filter is reported as the all-airlines label instead of an
            // empty string.
            properties.put("selected_airlines", TextUtils.isEmpty(airLines) ? "全部航空公司" : airLines);
            // Tracked with nine properties, or ten when return_date is present.
            SensorsDataAPI.sharedInstance().track("QueryFlight", properties);
        } catch (JSONException e) {
            // If any put throws, track above is never reached and the event is not sent.
            e.printStackTrace();
        }
    }

    /**
     * 国际机票服务事件
     */
    public static void setInternationalServiceEvent(String departureCity, String arriveCity, String departureAirport,
                                                    String arriveAirport, String departureDate, String returnDate) {
        String routeCity = departureCity + "-" + arriveCity;
        // Both route strings use the same hyphen format as route_place in setQueryFlightEvent.
        String routeAirport = departureAirport + "-" + arriveAirport;

        try {
            JSONObject properties = new JSONObject();
            properties.put("departure_city", departureCity);
            properties.put("arrive_city", arriveCity);
            properties.put("route_city", routeCity);
            properties.put("departure_airport", departureAirport);
            properties.put("arrive_airport", arriveAirport);
            properties.put("route_airport", routeAirport);
            properties.put("departure_date", DateUtils.formatStringDate(departureDate));
            if (!TextUtils.isEmpty(returnDate)) {
                properties.put("return_date", DateUtils.formatStringDate(returnDate));
            }
            // No voyage or route type is sent with this event; it carries only cities, airports
            // and dates.
            SensorsDataAPI.sharedInstance().track("InternationalService", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 机票列表页
     */
    public static void setFlightListPageEvent(String departureDate, String voyageTypeCode, String routeTypeCode,
                                              boolean isResults) {

        // routeTypeCode and voyageTypeCode must be non-null here too, since equals is called on
        // them.
        try {
            JSONObject properties = new JSONObject();
            // Only the outbound date is sent; this event has no place or return-date properties.
            properties.put("departure_date", DateUtils.formatStringDate(departureDate));
            //#S 为单程，其余为往返
            properties.put("voyage_type", voyageTypeCode.equals("S") ? "单程" : "往返");
            //#i 为国际航班，其余为国内航班
            properties.put("route_type", routeTypeCode.equals("i") ? "国际航班" : "国内航班");
            // isResults goes out as a JSON boolean, not as a label.
            properties.put("is_results", isResults);
            SensorsDataAPI.sharedInstance().track("FlightListPage", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 国际机票列表页
     */
    public static void setInternationalFlightListPageEvent(String departureCity, String arriveCity, String departureDate,
                                                           boolean isOneWay, String returnDate, boolean isResults) {

        try {
            JSONObject properties = new JSONObject();
            properties.put("departure_city", departureCity);
            properties.put("arrive_city", arriveCity);
            // The three airport keys are always present with empty strings, because this method
            // takes no airport arguments.
            properties.put("departure_airport", "");
            properties.put("arrive_airport", "");
            properties.put("route_airport", "");
            properties.put("departure_date", DateUtils.formatStringDate(departureDate));
            if (!TextUtils.isEmpty(returnDate)) {
                properties.put("return_date", DateUtils.formatStringDate(returnDate));
            }
            // One-way is decided by the boolean argument rather than a type code, and stored under
            // trip_type instead of voyage_type.
            properties.put("trip_type", isOneWay ? "单程" : "往返");
            properties.put("is_results", isResults);
            SensorsDataAPI.sharedInstance().track("InternationalFlightListPage", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 时间排序
     */
    public static void setTimeSortEvent(String sortType) {

        try {
            JSONObject properties = new JSONObject();
            // sortType is passed through unchanged; TimeSort and PriceSort share the sort_type key
            // and differ only in event name.
            properties.put("sort_type", sortType);
            SensorsDataAPI.sharedInstance().track("TimeSort", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 价格排序按钮
     */
    public static void setPriceSortEvent(String sortType) {

        try {
            JSONObject properties = new JSONObject();
            properties.put("sort_type", sortType);
            SensorsDataAPI.sharedInstance().track("PriceSort", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 筛选按钮
     */
    public static void setFlightScreeningEvent(ArrayList departurePeriods, ArrayList airlines, ArrayList cabinTypes,
                                               ArrayList airports, ArrayList flightModels, boolean isHideSharedFlight) {

        try {
            // Each list is put as given under its key; with the platform JSONObject a null list
            // removes that key instead of storing a null.
            JSONObject properties = new JSONObject();
            //#起飞时段
            properties.put("departure_period_choose", departurePeriods);
            //#航空公司
            properties.put("airline_company_choose", airlines);
            //#舱位类型
            properties.put("cabin_type_choose", cabinTypes);
            //#机场
            properties.put("airport_choose", airports);
            //#机型
            properties.put("flight_model_choose", flightModels);
            //#共享航班
            properties.put("is_hide_shared_flight", isHideSharedFlight);
            SensorsDataAPI.sharedInstance().track("FlightScreening", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 展开按钮
     */
    public static void setMoreCabinEvent() {

        try {
            JSONObject properties = new JSONObject();
            // click_type is fixed to the expand label, which is why the method takes no arguments.
            properties.put("click_type", "展开");
            SensorsDataAPI.sharedInstance().track("MoreCabin", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态按钮
     */
    public static void setFlightDynamicsEvent(String flightNumber, String flightDate, String departureCity, String arriveCity,
                                              String routeTypeCode) {
        // The route string is built from the two city arguments, which also fill the airport keys
        // below.
        String routeAirport = departureCity + "-" + arriveCity;

        try {
            JSONObject properties = new JSONObject();
            properties.put("flight_number", flightNumber);
            properties.put("flight_date", DateUtils.formatStringDate(flightDate));
            properties.put("departure_city", departureCity);
            properties.put("arrive_city", arriveCity);
            properties.put("departure_airport", departureCity);
            properties.put("arrive_airport", arriveCity);
            // routeTypeCode must be non-null; only a lowercase "i" gives the international label.
            properties.put("route_type", routeTypeCode.equals("i") ? "国际航班" : "国内航班");
            properties.put("route_airport", routeAirport);
            SensorsDataAPI.sharedInstance().track("FlightDynamics", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通用按钮事件
     *
     * @param currentPage   当前页面地址
     * @param buttonName    按钮名称
     * @param buttonContent 按钮内容
     */
    public static void setButtonClickEvent(String currentPage, String buttonName, String buttonContent) {
        try {
            // The three strings are sent as given; a null argument makes put drop that key.
            JSONObject properties = new JSONObject();
            //#页面地址
            properties.put("current_page", currentPage);
            //#按钮名称
            properties.put("button_name", buttonName);
            //#按钮内容
            properties.put("button_content", buttonContent);
            SensorsDataAPI.sharedInstance().track("ButtonClick", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通用页面事件
     *
     * @param pageName 页面名称
     */
    public static void setPageViewEvent(String pageName) {
        try {
            JSONObject properties = new JSONObject();
            //#页面名称
            properties.put("page_name", pageName);
            SensorsDataAPI.sharedInstance().track("PageView", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracks the airline and a regulation name under TicketInformation, with name stored under the
     * regulation_name key.
     */
    public static void setTicketInformationEvent(String airlineCompany, String name) {
        try {
            JSONObject properties = new JSONObject();
            //#航空公司
            properties.put("airline_company", airlineCompany);
            //#规定名称
            properties.put("regulation_name", name);
            SensorsDataAPI.sharedInstance().track("TicketInformation", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
