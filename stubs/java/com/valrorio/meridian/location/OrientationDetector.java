// Stand-in for the indoor-map SDK's orientation check: tells whether the user faces the way the
// current route step goes.
package com.valrorio.meridian.location;

import com.valrorio.meridian.maps.directions.RouteStep;

public interface OrientationDetector {
    interface Listener {
        void onOrientationRight();
        void onOrientationWrong();
    }

    void setListener(Listener listener);
    void checkOrientation(MeridianLocation location, MeridianOrientation orientation, RouteStep step);
    void reset();
}
