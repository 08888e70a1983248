/*
 * Shows the steps of a route as swipeable pages of instruction and distance text, with previous
 * and next buttons, and tells a listener which step is selected. After inflation, the pager, its
 * adapter and the buttons are wired up. setRoute and refresh rebuild the pages, and updateButtons
 * hides the button at either end. In right-to-left layouts, toDisplayIndex mirrors between step
 * indexes and pager positions, and button clicks move the other way. Distances are formatted in
 * meters or feet depending on the default unit locale.
 */
package com.valrorio.meridian.maps.directions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valrorio.meridian.R;
import com.valrorio.meridian.internal.util.Dev;
import com.valrorio.meridian.internal.util.UnitLocale;

public class DirectionsControl extends FrameLayout implements ViewPager.OnPageChangeListener {

    public DirectionsControlListener stepListener;
    public ImageButton prevButton;
    public ImageButton nextButton;
    public DirectionsStepPager pager;
    public Route route;
    /**
     * Supplies the instruction text color; setDirectionsOptions keeps it non-null by falling back
     * to the defaults.
     */
    public DirectionsOptions options = DirectionsOptions.getDefaultOptions();


    /**
     * pager and the buttons stay null until onFinishInflate, so methods that use them need
     * inflation to have completed.
     */
    public DirectionsControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.mr_directions_control, this);
    }

    /**
     * Metric locales get the step's updating distance in meters; others get it converted by
     * UnitLocale and shown in feet.
     */
    public String getDistanceText(RouteStep currentStep) {
        if (UnitLocale.getDefault() == UnitLocale.Metric) {
            return getDisplayDistanceInMeters(currentStep.getUpdatingDistance());
        } else {
            return getDisplayDistanceInFeet(UnitLocale.metersToDefaultDistanceMeasure(currentStep.getUpdatingDistance()));
        }
    }

    /**
     * Values under 1 are shown as one foot. Otherwise the plural form is chosen from the truncated
     * value while the full value is formatted, so 2.7 picks the form for 2 but prints 2.7.
     */
    public String getDisplayDistanceInFeet(double feet) {
        if (Double.compare(feet, 1) < 0) {
            String oneFoot = getResources().getQuantityString(R.plurals.mr_distance_display_feet,
                    1, 1d);
            return oneFoot;
        }

        return getResources().getQuantityString(R.plurals.mr_distance_display_feet,
                (int) feet,
                feet);
    }

    /**
     * Same rule as for feet: anything below 1 meter reads as one meter.
     */
    public String getDisplayDistanceInMeters(float meters) {
        if (Float.compare(meters, 1) < 0) {
            return getResources().getQuantityString(R.plurals.mr_distance_display_meter,
                    1, 1d);
        }

        return getResources().getQuantityString(R.plurals.mr_distance_display_meter,
                (int) meters,
                meters);

    }

    public DirectionsControlListener getListener() {
        return stepListener;
    }

    public void setListener(DirectionsControlListener listener) {
        this.stepListener = listener;
    }

    public void setDirectionsOptions(DirectionsOptions options) {
        this.options = options == null ? DirectionsOptions.getDefaultOptions() : options;
    }

    public void setStepIndex(int index) {
        pager.setCurrentItem(toDisplayIndex(index));
    }

    /**
     * Maps a step index to a pager position and back. In right-to-left layout with 5 steps, 0
     * becomes 4 and 4 becomes 0, so the mapping is its own inverse. Without a route, or in
     * left-to-right layout, the index is unchanged.
     */
    public final int toDisplayIndex(int index) {

        if (route != null
                && getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            return route.getSteps().size() - index - 1;

        } else {
            return index;
        }
    }

    public void setRoute(final Route newRoute) {

        // Setting the same route instance again leaves the pages and buttons as they are.
        if (newRoute == route) {
            return;
        }

        route = newRoute;
        if (pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }

        updateButtons();
    }

    public void refresh() {
        if (pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        pager = findViewById(R.id.mr_view_pager);
        pager.setAdapter(new StepAdapter());
        pager.addOnPageChangeListener(this);

        prevButton = findViewById(R.id.mr_previous_step);
        nextButton = findViewById(R.id.mr_next_step);

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // In right-to-left layout the buttons step the pager the other way, matching the
                // mirrored page order.
                int direction = 1;
                if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    direction = -1;
                }
                int currentIndex = pager.getCurrentItem();
                if (view.equals(prevButton)) {
                    pager.setCurrentItem(currentIndex - direction);
                } else if (view.equals(nextButton)) {
                    pager.setCurrentItem(currentIndex + direction);
                }
            }
        };

        // Tint the step buttons for the dark theme.
        if (Dev.isDarkThemeOn(getContext())) {
            prevButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.mr_white_directions_dark_theme));
            nextButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.mr_white_directions_dark_theme));
        }

        prevButton.setOnClickListener(listener);
        nextButton.setOnClickListener(listener);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Reports the selected step index after mapping, updates the buttons, and announces the step's
     * distance and instructions for accessibility.
     */
    @Override
    public void onPageSelected(int i) {
        if (stepListener != null) {
            stepListener.onDirectionsStepChanged(toDisplayIndex(i));
        }

        updateButtons();
        RouteStep step = route.getSteps().get(toDisplayIndex(i));
        StringBuilder annnouncement = new StringBuilder();
        annnouncement.append(getDistanceText(step)).append(" ");
        annnouncement.append(step.getInstructions());
        pager.announceForAccessibility(annnouncement.toString());
    }


    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * The previous button hides on the first step; the next button hides on the last step or when
     * there is no route.
     */
    public final void updateButtons() {

        int currentIndex = toDisplayIndex(pager.getCurrentItem());
        prevButton.setVisibility(currentIndex == 0 ? INVISIBLE : VISIBLE);
        nextButton.setVisibility(route != null && currentIndex != route.getSteps().size() - 1 ? VISIBLE : INVISIBLE);
    }

    public final class StepAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            if (route != null) {
                return route.getSteps().size();
            }

            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager discard and recreate every page on
            // notifyDataSetChanged, so a new route replaces all existing pages.
            return POSITION_NONE;
        }

        /**
         * Each page is a centered TextView with the step's instructions and distance; its tag uses
         * the pager position, not the step index.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RouteStep step = route.getSteps().get(toDisplayIndex(position));
            TextView page = new TextView(getContext());
            page.setTag("step" + position);
            page.setGravity(Gravity.CENTER);
            page.setTextColor(options.DIRECTIONS_INSTRUCTIONS_TEXT_COLOR);
            page.setText(step.getInstructions() + "\n" + getDistanceText(step));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface DirectionsControlListener {
        public void onDirectionsStepChanged(int index);
    }
}
