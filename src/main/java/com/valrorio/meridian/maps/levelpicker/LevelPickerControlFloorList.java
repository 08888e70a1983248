/*
 * Builds a collapsible floor list: a toggle button stacked above a ListView inside a container
 * pinned to the parent's top end corner. The constructor keeps the maps whose group key matches
 * the given one, sorts them with LevelComparator, and backs the adapter with that same list. The
 * button, toggleExpanded and setExpanded all resize the container and animate the list height.
 * Tapping a row moves selectedIndex, redraws the rows so the selected one is highlighted, and
 * passes the chosen map to the listener. While expanded, the adapter can widen the container to
 * fit a long label.
 */
package com.valrorio.meridian.maps.levelpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrorio.meridian.R;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.internal.util.Dev;
import com.valrorio.meridian.internal.util.FontUtil;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.maps.MapButton;
import com.valrorio.meridian.maps.MapInfo;
import com.valrorio.meridian.maps.MapOptions;
import com.valrorio.meridian.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import androidx.core.content.ContextCompat;

/**
 * A view which can display a list of maps for the user to select from.
 */
public class LevelPickerControlFloorList extends LevelPickerControl {
    public static final MeridianLogger logger = MeridianLogger.forTag("LevelsControl").andFeature(MeridianLogger.Feature.MAPS);

    /**
     * The collapsed container and the toggle button are both this many pixels square; 44 dp at a
     * density of 2 gives 88 px.
     */
    public final int buttonSize = Dev.get().dpToPix(44);
    /**
     * The adapter is built on this same list, so the filtering and sorting done in the constructor
     * decide what the rows show, and selectedIndex indexes into it.
     */
    public final ArrayList<MapInfo> levels = new ArrayList<>();
    public final MapButton toggleButton;
    public final FloorAdapter adapter;
    public final ListView listView;
    /**
     * -1 matches no row position, so no row is highlighted until a selection is made.
     */
    public int selectedIndex = -1;
    public LinearLayout container;

    public LevelPickerControlFloorList(Context context, EditorKey groupKey, List<MapInfo> mapInfos, MapOptions mapOptions) {
        super(context);

        if (isInEditMode()) {
            Dev.init(context);
        }

        int accentColor = mapOptions.ACCENT_COLOR;

        container = new LinearLayout(context);
        container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        container.setBackgroundResource(R.drawable.mr_map_controls_bg);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setClipChildren(true);

        toggleButton = new MapButton(context, R.drawable.mr_ic_action_levels);
        toggleButton.setLayoutParams(new RelativeLayout.LayoutParams(buttonSize, buttonSize));
        toggleButton.setBackgroundResource(0);
        toggleButton.setColorFilter(accentColor);
        toggleButton.setContentDescription(getResources().getString(R.string.mr_mappicker_search_buildings_floors));
        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                logger.d("onClick");
                setExpanded(!expanded);
            }
        });

        for (MapInfo info : mapInfos) {
            // A map is kept when its group key equals groupKey, or when both are null, so a null
            // groupKey collects only ungrouped maps.
            if ((groupKey != null && groupKey.equals(info.getGroupKey())) || (groupKey == null && info.getGroupKey() == null)) {
                levels.add(info);
            }
        }
        // The order follows the shared highest-floor-on-top setting and is fixed here, before the
        // adapter first reads the list.
        Collections.sort(levels, new LevelComparator());

        adapter = new FloorAdapter(context);

        listView = new ListView(context);
        // The list starts at height 0, so only the toggle button shows until setExpanded animates
        // the list open.
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        listView.setAdapter(adapter);
        listView.setSelector(android.R.color.transparent);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                logger.d("onItemClick");
                // selectedIndex is updated before the listener reads it, so the listener receives
                // the map at the tapped row.
                selectLevelAt(LevelPickerControlFloorList.this, position);
                if (listener != null) {
                    listener.onLevelSelected(levels.get(selectedIndex));
                }
            }
        });

        addView(container, getOriginalContainerParams());
        container.addView(toggleButton);
        container.setGravity(Gravity.CENTER);
        container.addView(listView);
    }

    public static void selectLevelAt(LevelPickerControlFloorList picker, int index) {
        picker.setSelectedIndex(index);
    }

    /**
     * The same button-sized square is used at construction and on collapse, so collapsing returns
     * the container to exactly its first size and place.
     */
    private RelativeLayout.LayoutParams getOriginalContainerParams() {
        RelativeLayout.LayoutParams originalContainerParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        originalContainerParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        originalContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        return originalContainerParams;
    }

    private void setSelectedIndex(int newIndex) {
        selectedIndex = newIndex;
        // Redrawing the rows makes getView recolour both the previously selected row and the new
        // one.
        adapter.notifyDataSetChanged();
    }

    public List<MapInfo> getMaps() {
        return levels;
    }

    /**
     * Set which Level is selected.
     *
     * @param level the level to select, based on the {@code EditorKey}.
     */
    @Override
    public void setSelectedLevel(EditorKey level) {
        // When no map has this key, the current selection is left unchanged.
        for (MapInfo mapInfo : levels) {
            if (mapInfo.getKey().equals(level)) {
                setSelectedIndex(levels.indexOf(mapInfo));
                break;
            }
        }
    }

    @Override
    public void toggleExpanded() {
        setExpanded(!expanded);
    }

    @Override
    public void setExpanded(boolean shouldExpand) {
        // The layout and animation below run even when expanded already equals shouldExpand,
        // because only the superclass method returns early.
        super.setExpanded(shouldExpand);

        LayoutParams newParams;
        if (shouldExpand) {
            newParams = new RelativeLayout.LayoutParams(buttonSize, RelativeLayout.LayoutParams.WRAP_CONTENT);
            newParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            newParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            newParams = getOriginalContainerParams();
        }
        container.setLayoutParams(newParams);

        // The parent must be a RelativeLayout, or this cast fails; the list may use the parent's
        // height minus the button's height.
        int parentHeight = ((RelativeLayout) getParent()).getMeasuredHeight() - toggleButton.getMeasuredHeight();
        // Each row is 50 dp, matching the fixed row height set in getView; for example, 4 levels
        // at a density of 2 give 400 px.
        int levelsHeight = levels.size() * Dev.get().dpToPix(50);
        int startHeight = listView.getMeasuredHeight();

        toggleButton.setIconResource(shouldExpand ? R.drawable.mr_ic_action_close : R.drawable.mr_ic_action_levels);

        // Expanding aims for the smaller of the full list height and the available space (400
        // against 1000 gives 400); collapsing aims for 0.
        final int targetHeight = shouldExpand ? Math.min(levelsHeight, parentHeight) : 0;
        Animation animation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                // The height moves linearly from the measured start height to the target; with a
                // start of 0 and a target of 400, an interpolatedTime of 0.5 gives 200.
                params.height = (int) (startHeight + ((targetHeight - startHeight) * interpolatedTime));
                listView.requestLayout();
            }
        };
        animation.setDuration(250);
        // The animation runs on this control, and its transformation resizes the list over 250 ms.
        startAnimation(animation);
    }

    public final class FloorAdapter extends ArrayAdapter<MapInfo> {
        public FloorAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1, levels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            TextView text = view.findViewById(android.R.id.text1);
            text.setSingleLine(true);
            text.setTypeface(FontUtil.getFont(getContext()));

            final int height = Dev.get().dpToPix(50);
            text.setMinHeight(height);
            text.setHeight(height);
            text.setPadding(8, 0, 8, 0);
            text.setGravity(Gravity.CENTER);
            MapInfo map = levels.get(position);
            boolean selected = (position == selectedIndex);
            int selectedColor = ContextCompat.getColor(getContext(), R.color.mr_highlighted);
            text.setTextColor(selected ? selectedColor : Color.BLACK);
            // The level label is shown when it is non-empty; otherwise the numeric level is
            // formatted in the default locale, so level 3 shows "3".
            text.setText(Strings.isNullOrEmpty(map.getLevelLabel()) ? String.format(Locale.getDefault(), "%d", map.getLevel()) : map.getLevelLabel());

            Rect textBounds = new Rect();

            Paint textPaint = text.getPaint();

            String textSample;
            if (text.getText() != null) {
                textSample = text.getText().toString();

                textPaint.getTextBounds(textSample, 0, textSample.length(), textBounds);
                // The measured text width is rounded up, then the 8 px padding on each side is
                // added; 97.2 becomes 98, plus 16 gives 114.
                int textWidth = (int) Math.ceil(textPaint.measureText(textSample)) + text.getPaddingLeft() + text.getPaddingRight();
                // The container is only ever widened here, and only while expanded; collapsing
                // restores the button-sized params.
                if (textWidth > container.getWidth() && expanded) {
                    RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(textWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    newParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                    newParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    container.setLayoutParams(newParams);
                }
            }

            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Every row is forced to the same 50 dp height, so the levelsHeight estimate in
            // setExpanded matches the real rows.
            params.height = height;
            view.setLayoutParams(params);
            return view;
        }
    }
}
