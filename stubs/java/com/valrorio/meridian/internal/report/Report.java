// Stand-in for the indoor-map SDK's problem report: the user's comment, the device, the map and
// location state, and the app log, sent as JSON by SendReportTask.
package com.valrorio.meridian.internal.report;

import org.json.JSONException;
import org.json.JSONObject;

public class Report {
    public static class Device {
        public final String model;
        public final String os;
        public final String appPackage;

        public Device(String model, String os, String appPackage) {
            this.model = model;
            this.os = os;
            this.appPackage = appPackage;
        }
    }

    public static class Meridian {
        public final String mapId;
        public final String locationSource;
        public final String locationInfo;

        public Meridian(String mapId, String locationSource, String locationInfo) {
            this.mapId = mapId;
            this.locationSource = locationSource;
            this.locationInfo = locationInfo;
        }
    }

    private String comment;
    private Device device;
    private Meridian meridian;
    private String log;

    public void setComment(String comment) { this.comment = comment; }
    public void setDevice(Device device) { this.device = device; }
    public void setMeridian(Meridian meridian) { this.meridian = meridian; }
    public void setLog(String log) { this.log = log; }

    public String toJSON() throws JSONException {
        JSONObject json = new JSONObject().put("comment", comment).put("log", log);
        if (device != null) {
            json.put("device", new JSONObject().put("model", device.model).put("os", device.os).put("app", device.appPackage));
        }
        if (meridian != null) {
            json.put("meridian", new JSONObject().put("map_id", meridian.mapId)
                    .put("location_source", meridian.locationSource).put("location_info", meridian.locationInfo));
        }
        return json.toString();
    }
}
