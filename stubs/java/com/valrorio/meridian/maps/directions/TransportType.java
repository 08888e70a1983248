// Stand-in for the indoor-map SDK's route transport type; the server names are "walking" and
// "accessible".
package com.valrorio.meridian.maps.directions;

public enum TransportType {
    WALKING("walking"), ACCESSIBLE("accessible");

    private final String key;

    TransportType(String key) { this.key = key; }

    public String getKey() { return key; }
}
