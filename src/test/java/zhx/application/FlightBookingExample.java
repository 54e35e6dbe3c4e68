package zhx.application;

import android.graphics.Color;
import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zhx.application.util.SensorsUtils;
import zhx.application.util.SpanUtils;

/**
 * The README's example: Robolectric starts MyApplication from the manifest, then one flight search
 * is tracked and one styled text is built. Run with: mvn -B -q test -Dtest=FlightBookingExample
 */
@RunWith(RobolectricTestRunner.class)
public class FlightBookingExample {

    @Test
    public void run() throws Exception {
        TrackedEvents events = new TrackedEvents();
        SensorsUtils.setQueryFlightEvent("北京", "上海", "2026-12-20", "", "S", "d", "");
        System.out.println("QueryFlight " + events.next("QueryFlight").toString(2));

        SpannableStringBuilder text = SpanUtils.getBuilder("¥").setProportion(0.7f)
                .append("1280").setForegroundColor(Color.RED).setBold()
                .append(" 起").create();
        System.out.println("Spans of \"" + text + "\":");
        for (Object span : text.getSpans(0, text.length(), Object.class)) {
            System.out.println("  " + span.getClass().getSimpleName() + " " + text.getSpanStart(span)
                    + "-" + text.getSpanEnd(span));
        }
    }
}
