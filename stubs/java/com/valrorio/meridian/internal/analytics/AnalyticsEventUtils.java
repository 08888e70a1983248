// Stand-in for the indoor-map SDK's analytics event helpers, under the short names the present
// analytics code calls: a() the event timestamp, b() the common event payload, c() a directions
// event.
package com.valrorio.meridian.internal.analytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

final class AnalyticsEventUtils {
    private AnalyticsEventUtils() {}

    /** The current time as ISO 8601 UTC, e.g. 2024-05-01T10:00:00.000Z. */
    static String a() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** The payload every event carries: name, label, category, app and location, and the url if given. */
    static HashMap<String, Object> b(String eventName, String eventLabel, String category, String url) {
        HashMap<String, Object> event = new HashMap<>();
        event.put("event_name", eventName);
        event.put("event_label", eventLabel);
        event.put("event_category", category);
        event.put("namespace", MeridianAnalytics.namespace);
        event.put("device_id", MeridianAnalytics.deviceId);
        if (MeridianAnalytics.locationId != null) event.put("location_id", MeridianAnalytics.locationId);
        if (MeridianAnalytics.orgId != null) event.put("org_id", MeridianAnalytics.orgId);
        if (url != null) event.put("url", url);
        return event;
    }

    /** Sends a directions event from one placemark or point to another. */
    static void c(String eventName, String eventLabel, String fromPlacemarkId, String toPlacemarkId,
                  float fromX, float fromY, float toX, float toY, String fromMapId, String toMapId) {
        HashMap<String, Object> payload = b(eventName, eventLabel, MeridianAnalytics.EventType.DIRECTIONS.getCategoryName(), null);
        HashMap<String, Object> from = new HashMap<>();
        from.put("placemark_id", fromPlacemarkId);
        from.put("map_id", fromMapId);
        from.put("x", fromX);
        from.put("y", fromY);
        HashMap<String, Object> to = new HashMap<>();
        to.put("placemark_id", toPlacemarkId);
        to.put("map_id", toMapId);
        to.put("x", toX);
        to.put("y", toY);
        payload.put("from", from);
        payload.put("to", to);
        HashMap<String, Object> event = new HashMap<>();
        event.put("payload", payload);
        MeridianAnalytics.sendEvent(MeridianAnalytics.EventType.DIRECTIONS.getCollectionName(), a(), event);
    }
}
