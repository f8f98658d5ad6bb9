/*
 * Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent), not served by any
 * registry. Nothing is sent anywhere: onEvent logs the event and keeps it in memory in EVENTS, so it
 * can be read back.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TCAgent {

    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    public static class Event {
        public final String eventId;
        public final String label;
        public final Map<String, String> params;

        Event(String eventId, String label, Map<String, String> params) {
            this.eventId = eventId;
            this.label = label;
            this.params = params;
        }
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, String> params) {
        Map<String, String> copy = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        Log.d("TCAgent", "onEvent " + eventId + " label=" + label + " params=" + copy);
        EVENTS.add(new Event(eventId, label, copy));
    }
}
