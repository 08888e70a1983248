// Stand-in for the indoor-map SDK's location-sharing error: a cause, or the server's status code
// and body.
package com.valrorio.meridian.locationsharing;

public class LocationSharingException extends Exception {
    private final String statusCode;

    public LocationSharingException(Throwable cause) {
        super(cause);
        statusCode = null;
    }

    public LocationSharingException(String statusCode, String body) {
        super(body);
        this.statusCode = statusCode;
    }

    public String getStatusCode() { return statusCode; }
}
