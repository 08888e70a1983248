package com.valrorio.meridian.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrorio.meridian.R;
import com.valrorio.meridian.internal.util.FontUtil;

/**
 * A view that appears as a callout to presented to the user when they interact with {@link MapPlacemark}s.
 */
public class MapCallout extends RelativeLayout {
    /**
     * The view that contains the directions button.
     */
    public ViewGroup directionsButtonContainer;
    /**
     * The current listener for events happening on this view.
     */
    public MapCalloutListener listener;
    /**
     * The view containing details of the placemark.
     */
    public TextView detailsView;
    /**
     * The title of the placemark contained in the callout.
     */
    public String title;
    /**
     * The view containing the title of the placemark.
     */
    public TextView titleView;

    /**
     * Instantiates a new view and inflates R.layout.mr_map_callout into it.
     * @param context The context to use
     * @param attrs The attributes of the view
     */
    public MapCallout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates with this view as the parent, so the layout's views become children of the
        // callout.
        inflater.inflate(R.layout.mr_map_callout, this);
    }


    @Override
    public void onFinishInflate() {
        // The child views are assigned only here. The setters below, except
        // setPlacemarkTextMaxLines, dereference them, so they must not be called before this has
        // run.
        super.onFinishInflate();
        titleView = findViewById(R.id.mr_callout_title);
        titleView.setTypeface(FontUtil.getSemiBoldFont(getContext()));
        detailsView = findViewById(R.id.mr_callout_details);
        detailsView.setTypeface(FontUtil.getFont(getContext()));
        ImageView directionsButton = findViewById(R.id.mr_callout_button);
        directionsButtonContainer = findViewById(R.id.mr_callout_button_container);
        // The whole callout is the click target, so a tap anywhere on it reports onCalloutClicked.
        // Taps with no listener set are ignored.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCalloutClicked();
            }
        });
    }

    /**
     * Sets a listener to receive notifications of when a callout is selected.
     *
     * @param listener The {@link MapCalloutListener} to receive the events
     */
    public void setListener(MapCalloutListener listener) {
        this.listener = listener;
    }

    /**
     * Gets the title of the placemark shown in the callout.
     *
     * @return The title of the placemark
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Updates the callout to contain the given placemark's information.
     *
     * @param title The title of the placemark
     */
    public void setTitle(String title) {
        this.title = title;
        // A null title stays null in the field, so getTitle returns null, but the view shows empty
        // text.
        if (title != null) {
            this.titleView.setText(title);
        } else {
            this.titleView.setText("");
        }
    }

    /**
     * Updates the callout to contain the given placemark's information.
     *
     * @param details The details of the placemark
     */
    public void setDetails(String details) {
        // Null details hides the view with GONE, so it takes no space in the layout.
        if (details != null) {
            this.detailsView.setText(details);
            this.detailsView.setVisibility(View.VISIBLE);
        } else {
            this.detailsView.setText("");
            this.detailsView.setVisibility(View.GONE);
        }
    }

    /**
     * Changes the visibility of the directions button.
     * @param enabled Whether or not the directions button should be visible
     */
    public void setDirectionsButtonEnabled(boolean enabled) {
        this.directionsButtonContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Gets whether or not the directions button is enabled
     * @return enabled Whether or not the directions button is visible
     */
    public boolean getDirectionsButtonEnabled() {
        // Only VISIBLE counts as enabled. If the container is INVISIBLE, this returns false.
        return this.directionsButtonContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Sets the maximum number of lines displayed in the title view.
     *
     * @param amount The number of lines to display
     */
    public void setPlacemarkTextMaxLines(int amount) {
        // Does nothing if the title view has not been looked up yet.
        if (this.titleView != null) {
            this.titleView.setMaxLines(amount);
        }
    }

    /**
     * An interface to notify listeners of events happening on the callout.
     */
    public interface MapCalloutListener {
        void onCalloutClicked();
    }
}
