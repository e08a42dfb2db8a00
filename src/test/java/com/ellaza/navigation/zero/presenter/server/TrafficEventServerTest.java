/*
 * Reports a traffic event through TrafficFeedbackPresenter and checks it in the server's store,
 * then relieves it twice. The event is found by its longitude in the JSON from
 * StandIn.trafficEvents, because its id exists only once the server has assigned it. The first
 * relieve must succeed and mark the event relieved; the second must be answered with a different
 * toast.
 */
package com.ellaza.navigation.zero.presenter.server;

import static com.ellaza.navigation.zero.presenter.server.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import com.ellaza.navigation.zero.presenter.TrafficFeedbackPresenter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.server.StandIn;

/**
 * Jobs 33 and 6 against the stand-in traffic-event service, which the app reaches through its
 * setting: an event reported on the road is kept, and relieved once.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficEventServerTest {
    private TrafficFeedbackPresenter presenter;

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.start();
        presenter = TrafficFeedbackPresenter.getInstance();
    }

    @Test
    public void reportedEventIsRelievedOnce() throws Exception {
        // Set before the report, and read back below as eventAddress1.
        presenter.setEventAddress1("长安街");
        // The token is made from a phone number by the presenter itself; this test does not sign
        // in.
        presenter.reportTrafficEvent(presenter.createToken("13800007777"),
                Collections.singletonList(new Point(11640123, 3990456)), presenter.getTimestamp(),
                "|左侧车道", "交通事故", "|追尾", "两车追尾");
        JSONObject[] event = new JSONObject[1];
        // A one-element array lets the lambda keep what it found; the point's 11640123 is stored
        // as lonSelect1 "116.40123", that is, divided by 100000, just as 3990456 becomes
        // "39.90456".
        await("the event", () -> (event[0] = find("116.40123")) != null);
        assertEquals("39.90456", event[0].getString("latSelect1"));
        assertEquals("长安街", event[0].getString("eventAddress1"));
        assertEquals("交通事故", event[0].getString("eventType"));

        String eventId = event[0].getString("eventId");
        presenter.relieveEvent(eventId);
        await("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("事件已解除", ShadowToast.getTextOfLatestToast());
        assertEquals("relieved", find("116.40123").getString("status"));

        // Reset so that the wait below cannot end on the first relieve's toast.
        ShadowToast.reset();
        presenter.relieveEvent(eventId);
        await("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该事件已解除", ShadowToast.getTextOfLatestToast());
    }

    /** The event at this longitude, as the service keeps it. */
    private static JSONObject find(String longitude) {
        try {
            JSONArray events = new JSONArray(StandIn.trafficEvents());
            for (int i = 0; i < events.length(); i++) {
                // optString gives an empty string for an event without lonSelect1, so such events
                // are skipped instead of throwing.
                if (longitude.equals(events.getJSONObject(i).optString("lonSelect1"))) {
                    return events.getJSONObject(i);
                }
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
