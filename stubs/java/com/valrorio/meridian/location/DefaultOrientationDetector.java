// Stand-in for the indoor-map SDK's default orientation check: the user faces the wrong way when
// the heading is more than 90 degrees off the step's heading; the listener hears only changes.
package com.valrorio.meridian.location;

import com.valrorio.meridian.maps.directions.RouteStep;

public class DefaultOrientationDetector implements OrientationDetector {
    private Listener listener;
    private Boolean wrong;

    @Override
    public void setListener(Listener listener) { this.listener = listener; }

    @Override
    public void checkOrientation(MeridianLocation location, MeridianOrientation orientation, RouteStep step) {
        if (location == null || orientation == null || step == null || listener == null) return;
        float diff = Math.abs(((orientation.getHeading() - step.getHeading()) % 360 + 540) % 360 - 180);
        boolean nowWrong = diff > 90;
        if (wrong != null && wrong == nowWrong) return;
        wrong = nowWrong;
        if (nowWrong) listener.onOrientationWrong(); else listener.onOrientationRight();
    }

    @Override
    public void reset() { wrong = null; }
}
