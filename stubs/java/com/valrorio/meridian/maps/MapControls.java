// Stand-in for the indoor-map SDK's on-map controls: the level picker corner (a, b), a banner at
// the top (d, moved by map.view.MarginAnimation), a loading spinner and the report hook. Member
// names a/b/d/z/A/B/M are the ones the present map.view files use.
package com.valrorio.meridian.maps;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrorio.meridian.maps.directions.DirectionsControl;
import com.valrorio.meridian.maps.directions.Route;
import com.valrorio.meridian.maps.levelpicker.LevelPickerControl;

public class MapControls extends RelativeLayout {
    /** Marks the object that receives "send report" actions. */
    public interface ReportListener {}

    /** Container of the level picker. */
    public final FrameLayout a;
    /** The level picker, once built. */
    public LevelPickerControl b;
    /** The banner at the top. */
    public final TextView d;
    /** The map on show. */
    public MapInfo z;
    /** The route on show, and the directions control showing it: the level picker hides while both exist. */
    public Route A;
    public DirectionsControl B;
    /** The map's options. */
    public MapOptions M = MapOptions.getDefaultOptions();
    public ReportListener reportListener;

    private final ProgressBar loader;

    public MapControls(Context context) {
        super(context);
        a = new FrameLayout(context);
        LayoutParams levels = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        levels.addRule(ALIGN_PARENT_END);
        levels.addRule(ALIGN_PARENT_BOTTOM);
        addView(a, levels);

        d = new TextView(context);
        d.setGravity(Gravity.CENTER);
        d.setPadding(24, 24, 24, 24);
        d.setBackgroundColor(0xE01E88E5);
        d.setTextColor(0xFFFFFFFF);
        d.setVisibility(GONE);
        LayoutParams banner = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        banner.addRule(ALIGN_PARENT_TOP);
        addView(d, banner);

        loader = new ProgressBar(context);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(CENTER_IN_PARENT);
        addView(loader, center);
    }

    public void showLoader(boolean show) {
        loader.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
