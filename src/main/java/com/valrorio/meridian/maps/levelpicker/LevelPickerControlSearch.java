/*
 * Builds an expandable level picker that collapses to a single icon and expands into a searchable
 * list of maps grouped by building. FilteredMapInfoList groups the maps by group key, fixes the
 * group order and holds the current text filter, and both adapters compute their rows from it.
 * When the group count exceeds the threshold, the list first shows BuildingListAdapter with one
 * row per building, and a tap there swaps in FloorListAdapter for that building; otherwise
 * FloorListAdapter shows each group as a header row followed by its maps. Typing reruns the filter
 * after a delay and refreshes whichever adapter is attached, and tapping a floor goes through
 * FloorClickListener and DelayedSelectRunnable.
 */
package com.valrorio.meridian.maps.levelpicker;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.R;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.internal.util.Dev;
import com.valrorio.meridian.internal.util.FontUtil;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.maps.MapInfo;
import com.valrorio.meridian.maps.MapOptions;
import com.valrorio.meridian.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LevelPickerControlSearch extends LevelPickerControl {
    static {
        MeridianLogger.forTag("PickerControl");
    }

    public static final int UNSET_VALUE = 0;

    public final RelativeLayout container;
    public final ImageView levelsIcon;
    public final EditText searchField;
    public final ImageView clearButton;
    public final View divider;
    public final ListView listView;
    public final FloorListAdapter floorAdapter;
    public final BuildingListAdapter buildingAdapter;
    /**
     * Side length of the collapsed square container: 56 dp converted to pixels.
     */
    public final int containerSize = Dev.get().dpToPix(56f);
    public final ImageView backButton;
    /**
     * Grouping, group order and filter state, read by both adapters and written by the search
     * callbacks.
     */
    public FilteredMapInfoList filteredMaps;
    /**
     * Id of the selected map; any row whose map key id equals it gets the check mark. It stays
     * null until setSelectedLevel runs.
     */
    public String selectedLevelId;
    /**
     * Label text of the building row that was last tapped; findGroupKeyByName turns it back into a
     * group key. Binding a building row resets it to null.
     */
    public String selectedGroupName;
    public int accentColor;
    /**
     * Group count above which the picker uses the two-step building-then-floor list (see
     * hasManyGroups).
     */
    public int groupThreshold;
    /**
     * True while FloorListAdapter shows the floors of one building in many-groups mode; false on
     * the building list and in flat mode.
     */
    public boolean showingFloors;

    /**
     * Debounce delay: each edit cancels the pending search and posts it again, so the filter runs
     * only after typing pauses this long.
     */
    public long searchDelayMillis = 1000;
    /**
     * Applies the current field text as the filter, then refreshes the adapter now attached to the
     * list. showBuildingList also calls it directly, on the current thread.
     */
    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            String filterText = searchField.getText().toString();

            filteredMaps.setFilter(
                filterText,
                hasManyGroups(),
                showingFloors,
                selectedGroupName,
                getContext());

            // Only the attached adapter is notified, because the list view reads rows from that
            // one alone.
            if (listView.getAdapter() instanceof BuildingListAdapter) {
                buildingAdapter.notifyDataSetChanged();
            } else {
                floorAdapter.notifyDataSetChanged();
            }
        }
    };

    public LevelPickerControlSearch(
        Context context,
        MapOptions options,
        List<MapInfo> maps,
        int threshold)
    {
        super(context);

        // Null options fall back to the defaults so that ACCENT_COLOR can still be read.
        if (options == null) {
            options = MapOptions.getDefaultOptions();
        }
        accentColor = options.ACCENT_COLOR;
        groupThreshold = threshold;
        // The filter list must exist before the hints and the adapter choice below, which all call
        // hasManyGroups.
        filteredMaps = new FilteredMapInfoList();
        selectedLevelId = null;

        container = new RelativeLayout(context);
        container.setBackgroundResource(R.drawable.mr_map_controls_bg_white);
        // Tapping the container flips the expanded state; toggleExpanded removes this listener.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
            }
        });
        ViewCompat.setElevation(container, Dev.get().dpToPix(2));

        levelsIcon = new ImageView(context);
        levelsIcon.setImageResource(R.drawable.mr_ic_action_levels);
        levelsIcon.setContentDescription(getResources().getString(R.string.mr_mappicker_search_buildings_floors));
        // Fixed ids let the RelativeLayout rules below refer to these views; for example, the
        // search field is laid out START_OF this icon.
        levelsIcon.setId(100);
        levelsIcon.setColorFilter(accentColor);
        levelsIcon.setClickable(false);

        // Maps are grouped here, before the hint at creation and the adapter choice, because both
        // depend on the group count.
        filteredMaps.setMaps(maps);

        searchField = new EditText(context);
        searchField.setVisibility(View.GONE);
        searchField.setId(101);
        // Sets a 48 dp minimum height, converted with the display density and rounded by adding
        // 0.5 before truncation; for example, density 2.0 gives 96 px.
        searchField.setMinHeight((int) (48 * getContext().getResources().getDisplayMetrics().density + 0.5f));
        searchField.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dev.get().dpToPix(8));
        searchField.setTypeface(FontUtil.getFont(getContext()));
        // With touch exploration on, the hint uses the content-description wording, which differs
        // from the plain hint only in flat mode.
        searchField.setHint(isExploreByTouchEnabled() ? getSearchHintContentDescription() : getSearchHintText());
        searchField.setHintTextColor(ContextCompat.getColor(context, R.color.mr_search_picker_hint_text));
        searchField.setBackgroundColor(Color.TRANSPARENT);
        searchField.setCompoundDrawablePadding(Dev.get().dpToPix(8));
        Drawable searchIcon = ContextCompat.getDrawable(context, R.drawable.mr_ic_search);
        if (searchIcon != null) {
            // BlendModeColorFilter exists only from API 29; older releases use the deprecated
            // PorterDuff overload with the same SRC_IN tint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                searchIcon.setColorFilter(new BlendModeColorFilter(ContextCompat.getColor(context, R.color.mr_search_picker_hint_text), BlendMode.SRC_IN));
            } else {
                // noinspection deprecation
                searchIcon.setColorFilter(
                    ContextCompat.getColor(context, R.color.mr_search_picker_hint_text),
                    PorterDuff.Mode.SRC_IN);
            }
        }
        searchField.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
        searchField.addTextChangedListener(new TextWatcher() {
            // A single handler per watcher, so removeCallbacks below can cancel the search posted
            // by the previous keystroke.
            private Handler handler = new Handler();
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
                // not used
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int before, int count) {
                // The clear button shows only while there is text. Emptying the field also
                // rebuilds the hint, since hasManyGroups and showingFloors decide its wording.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                    searchField.setHint(isExploreByTouchEnabled() ? hintDescriptionOf(LevelPickerControlSearch.this) : hintTextOf(LevelPickerControlSearch.this));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancel any pending search first, so only the last edit in a burst triggers
                // filtering.
                if (searchRunnable != null) {
                    handler.removeCallbacks(searchRunnable);
                }
                if (s.length() > 0) {
                    // Non-empty text is filtered after searchDelayMillis; for example, typing
                    // three letters quickly leaves a single search, 1000 ms after the third.
                    handler.postDelayed(searchRunnable, searchDelayMillis);
                } else {
                    // Empty text is applied at once, with no delay: setFilter stores null and
                    // clears the filtered groups, so getFilteredMaps returns every group again.
                    filteredMaps.setFilter(
                        null,
                        hasManyGroups(),
                        showingFloors,
                        selectedGroupName,
                        getContext());

                    if (listView.getAdapter() instanceof BuildingListAdapter) {
                        buildingAdapter.notifyDataSetChanged();
                    } else {
                        floorAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        clearButton = new ImageView(context);
        clearButton.setImageResource(R.drawable.mr_ic_action_close);
        clearButton.setContentDescription(getResources().getString(R.string.mr_mappicker_accessibility_search_clear_text));
        clearButton.setId(104);
        clearButton.setColorFilter(ContextCompat.getColor(context, R.color.mr_search_picker_hint_text), PorterDuff.Mode.SRC_IN);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text goes through the watcher, which hides this button and restores
                // the unfiltered list at once.
                searchField.setText("");
            }
        });
        clearButton.setVisibility(View.GONE);

        divider = new View(context);
        divider.setVisibility(View.GONE);
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.mr_md_gray_100));
        divider.setId(103);

        backButton = new ImageView(context);
        backButton.setImageResource(R.drawable.mr_level_picker_back_arrow);
        backButton.setContentDescription(getResources().getString(R.string.mr_mappicker_search_buildings));
        backButton.setId(105);
        backButton.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        backButton.setVisibility(View.GONE);
        // The back button is visible only in floor mode and returns to the list of buildings.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) { showBuildingList(); }
        });

        listView = new ListView(context);
        floorAdapter = new FloorListAdapter(context);
        buildingAdapter = new BuildingListAdapter(context);
        listView.setDivider(null);
        // Many groups start on the building list; otherwise the flat floor list with group headers
        // is used.
        listView.setAdapter(hasManyGroups() ? buildingAdapter : floorAdapter);
        listView.setVisibility(View.GONE);
        listView.setId(102);

        // The container starts collapsed, as a square at the top end of this control.
        addView(container, getOriginalContainerParams());

        container.addView(levelsIcon, getIconLayoutParams(false));

        RelativeLayout.LayoutParams backButtonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        backButtonLayoutParams.setMargins(Dev.get().dpToPix(18), Dev.get().dpToPix(18), Dev.get().dpToPix(18), Dev.get().dpToPix(4));
        backButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        container.addView(backButton, backButtonLayoutParams);
        container.addView(searchField, getSearchFieldParams(false));

        RelativeLayout.LayoutParams clearBtnLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        clearBtnLayoutParams.setMargins(0, Dev.get().dpToPix(12), Dev.get().dpToPix(16), 0);
        clearBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, searchField.getId());
        container.addView(clearButton, clearBtnLayoutParams);

        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Dev.get().dpToPix(1));
        dividerParams.setMargins(0, 0, 0, Dev.get().dpToPix(4));
        // The divider sits below the search field and the list below the divider, so the expanded
        // panel stacks field, divider, list.
        dividerParams.addRule(RelativeLayout.BELOW, searchField.getId());
        container.addView(divider, dividerParams);

        RelativeLayout.LayoutParams listLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        listLayoutParams.setMargins(Dev.get().dpToPix(0.5f), 0, Dev.get().dpToPix(0.5f), Dev.get().dpToPix(8));
        listLayoutParams.addRule(RelativeLayout.BELOW, divider.getId());
        container.addView(listView, listLayoutParams);
    }

    public LevelPickerControlSearch(Context context, List<MapInfo> maps, int threshold) {
        this(context, null, maps, threshold);
    }

    /**
     * Collapsed layout: a containerSize square pinned to the top end. It is used at construction
     * and again each time the picker collapses.
     */
    private RelativeLayout.LayoutParams getOriginalContainerParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(containerSize, containerSize);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        return params;
    }

    /**
     * Collapsed, the icon is centered with a 2 dp top margin; expanded, it moves to the top end
     * with a 10 dp top margin.
     */
    public static RelativeLayout.LayoutParams getIconLayoutParams(boolean isExpanded) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!isExpanded) {
            layoutParams.topMargin = Dev.get().dpToPix(2);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            layoutParams.topMargin = Dev.get().dpToPix(10);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        return layoutParams;
    }

    /**
     * The start margin grows from 16 dp to 44 dp in floor mode, leaving room for the back button,
     * which is then shown at the top start of the container.
     */
    public final RelativeLayout.LayoutParams getSearchFieldParams(boolean isShowingFloors) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int startMargin = Dev.get().dpToPix(16);
        if (isShowingFloors) {
            startMargin = Dev.get().dpToPix(44);
        }
        params.setMargins(startMargin, Dev.get().dpToPix(4), Dev.get().dpToPix(16), Dev.get().dpToPix(2));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.START_OF, levelsIcon.getId());
        return params;
    }

    /**
     * Callers hide the search field and divider when this is true. It is true only when the shared
     * map-picker-search setting is off, there are fewer than 10 groups (getMaps counts groups, not
     * maps) and no group holds 10 or more maps; for example, 3 buildings of 4 floors each give
     * true.
     */
    public final boolean shouldShowSearch() {
        return !Meridian.getShared().isMapPickerSearchEnabled() && filteredMaps.getMaps().size() < 10 && !filteredMaps.hasLargeGroup;
    }

    /**
     * Counts groups, not maps: with a threshold of 5, six buildings give true whatever their floor
     * counts.
     */
    public final boolean hasManyGroups() {
        return filteredMaps.getMaps().size() > groupThreshold;
    }

    /**
     * In many-groups mode the hint names floors or buildings, depending on which list is shown; in
     * flat mode it is the generic search text.
     */
    private CharSequence getSearchHintText() {
        if (hasManyGroups()) {
            if (showingFloors) {
                return getResources().getString(R.string.mr_mappicker_search_floors);
            }
            return getResources().getString(R.string.mr_mappicker_search_buildings);
        }
        return getResources().getString(R.string.mr_search);
    }

    /**
     * Same choice as getSearchHintText, except that flat mode gets the buildings-and-floors
     * description.
     */
    private CharSequence getSearchHintContentDescription() {
        if (hasManyGroups()) {
            if (showingFloors) {
                return getResources().getString(R.string.mr_mappicker_search_floors);
            }
            return getResources().getString(R.string.mr_mappicker_search_buildings);
        }
        return getResources().getString(R.string.mr_mappicker_search_buildings_floors);
    }

    /**
     * Leaves floor mode. filterText is reset to null so that setFilter's same-text early return
     * cannot skip recomputing for building mode; the current field text is then refiltered at
     * once, the list scrolls to the selected building's row, and the building hint and 16 dp
     * margin come back.
     */
    public final void showBuildingList() {
        showingFloors = false;
        listView.setAdapter(buildingAdapter);
        filteredMaps.filterText = null;
        searchRunnable.run();
        listView.setSelection(FilteredMapInfoList.indexOfSelectedLevel(filteredMaps, selectedLevelId, showingFloors, selectedGroupName, getContext()));
        searchField.setHint(getSearchHintText());
        searchField.setLayoutParams(getSearchFieldParams(false));
    }

    /**
     * Hides the soft keyboard, then empties the field; the watcher then restores the unfiltered
     * list straight away.
     */
    public final void clearSearch() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null){
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        }
        searchField.setText("");
    }

    /**
     * Used by the text watcher to rebuild the hint when the field becomes empty.
     */
    public static CharSequence hintTextOf(LevelPickerControlSearch picker) {
        return picker.getSearchHintText();
    }

    public static CharSequence hintDescriptionOf(LevelPickerControlSearch picker) {
        return picker.getSearchHintContentDescription();
    }

    /**
     * Either places an accent-tinted check mark with 8 dp padding on the label, or removes all of
     * its compound drawables. Row binding calls it with false first, so a recycled row never keeps
     * a stale mark.
     */
    public static void setSelectedIndicator(LevelPickerControlSearch picker, TextView label, boolean showSelectedColor) {
        if (showSelectedColor) {
            Drawable checkMark = picker.getContext().getDrawable(R.drawable.mr_ic_selected_floor);
            if (checkMark != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    checkMark.setColorFilter(new BlendModeColorFilter(picker.accentColor, BlendMode.SRC_IN));
                } else {
                    // noinspection deprecation
                    checkMark.setColorFilter(picker.accentColor, PorterDuff.Mode.SRC_IN);
                }
            }
            // Relative placement puts the mark at the end side, which follows the layout
            // direction.
            label.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, checkMark, null);
            label.setCompoundDrawablePadding(Dev.get().dpToPix(8));
        } else {
            label.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public void setSelectedLevel(EditorKey level) {
        setSelectedLevel(level.getId());
    }

    /**
     * Stores the id and refreshes the visible adapter so the check mark moves; it does not scroll
     * the list or collapse the picker.
     */
    public void setSelectedLevel(String levelId) {
        selectedLevelId = levelId;
        if (listView.getAdapter() instanceof BuildingListAdapter) {
            buildingAdapter.notifyDataSetChanged();
        } else {
            floorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Cached in each row's tag; the row layout's root view is the TextView itself.
     */
    public static final class ViewHolder {
        public TextView label;
    }

    @Override
    public void setExpanded(boolean isExpanded) {
        super.setExpanded(isExpanded);
        if (isExpanded) {
            levelsIcon.setVisibility(View.GONE);
            levelsIcon.setLayoutParams(getIconLayoutParams(isExpanded));
            // In the floor adapter, floor mode uses INVISIBLE, which keeps the field's space while
            // hiding it; GONE removes the space as well.
            if (listView.getAdapter() instanceof FloorListAdapter) {
                searchField.setVisibility(shouldShowSearch() ? (showingFloors ? View.INVISIBLE : View.GONE) : View.VISIBLE);
            } else {
                searchField.setVisibility(shouldShowSearch() ? View.GONE : View.VISIBLE);
            }
            divider.setVisibility(shouldShowSearch() ? View.GONE : View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            // If the selected map cannot be found for the current mode (for example, no selection,
            // or floor mode for another building), the picker falls back to the building list;
            // otherwise it scrolls to the selected map's row.
            if (hasManyGroups()) {
                if (FilteredMapInfoList.indexOfSelectedLevel(filteredMaps, selectedLevelId, showingFloors, selectedGroupName, getContext()) == -1) {
                    showBuildingList();
                } else {
                    listView.setSelection(FilteredMapInfoList.indexOfSelectedLevel(filteredMaps, selectedLevelId, showingFloors, selectedGroupName, getContext()));
                }
            } else {
                // Each group takes one row for its header followed by one row per map
                int selectedIndex = -1;
                // With no selected id, selectedIndex stays -1.
                if (!Strings.isNullOrEmpty(selectedLevelId)) {
                    int i = 0;
                    forLoopGroups:
                    for (List<MapInfo> group : filteredMaps.getMaps()) {
                        for (MapInfo map : group) {
                            // Pre-incrementing gives each map its row number. For groups [a1, a2]
                            // and [b1] with b1 selected: a1 is 1, a2 is 2, the header bump makes
                            // 3, and b1 is 4, matching its row.
                            i++;
                            if (map.getKey().getId().equals(selectedLevelId)) {
                                selectedIndex = i;
                                break forLoopGroups;
                            }
                        }
                        // Accounts for the next group's header row.
                        i++;
                    }
                }
                listView.setSelection(selectedIndex);
            }
            // Expanded, the container spans the full width and wraps its height, with a 16 dp
            // bottom margin and the non-white background.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, Dev.get().dpToPix(16));
            container.setBackgroundResource(R.drawable.mr_map_controls_bg);
            container.setLayoutParams(params);
        } else {
            // Collapsing clears the search first, which also hides the keyboard and restores the
            // unfiltered list, then restores the collapsed icon, background and square size.
            clearSearch();
            listView.setVisibility(View.GONE);
            searchField.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            levelsIcon.setImageResource(R.drawable.mr_ic_action_levels);
            levelsIcon.setVisibility(View.VISIBLE);
            levelsIcon.setLayoutParams(getIconLayoutParams(isExpanded));
            container.setBackgroundResource(R.drawable.mr_map_controls_bg_white);
            container.setLayoutParams(getOriginalContainerParams());
        }
        // Needed because the visibility and layout-param changes above must be laid out again.
        container.requestLayout();
    }

    /**
     * Flips the expanded state, then hides the icon and removes the container's tap listener. The
     * whole control becomes VISIBLE only when it is now expanded and was INVISIBLE or GONE; every
     * other case sets it GONE, including expanding while it is already visible.
     */
    @Override
    public void toggleExpanded() {
        setExpanded(!expanded);
        levelsIcon.setVisibility(View.GONE);
        container.setOnClickListener(null);
        if (expanded && (getVisibility() == View.INVISIBLE || getVisibility() == View.GONE)) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * True only when accessibility is on and touch exploration is on; a missing service counts as
     * off.
     */
    public boolean isExploreByTouchEnabled() {
        final AccessibilityManager am =
                (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);

        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }

    /**
     * mapsByGroup is the full grouping, keyed by group key id, with "NO_GROUP" for maps that have
     * no group key. filteredMapsByGroup holds only the matches for filterText. groupOrder fixes
     * the display order of both.
     */
    public static class FilteredMapInfoList {
        public String filterText;
        public boolean hasLargeGroup;
        /**
         * Pairs of (group key id, name of that group's first map), sorted by GroupNameComparator.
         */
        public ArrayList<Pair> groupOrder;

        public HashMap<String, List<MapInfo>> mapsByGroup;
        public HashMap<String, List<MapInfo>> filteredMapsByGroup;

        public FilteredMapInfoList() {
            groupOrder = new ArrayList<>();
            mapsByGroup = new HashMap<>();
            filteredMapsByGroup = new HashMap<>();
        }

        /**
         * Walks the flat row numbering (a header, then its maps, for each group) and returns the
         * map at index, or null for header rows and indexes past the end. For groups [a1, a2] and
         * [b1], index 3 reaches B's header and gives null, while index 4 gives b1.
         */
        public static MapInfo getMapAtIndex(FilteredMapInfoList list, int index) {
            int i = 0;
            MapInfo map = null;
            forLoopGroups:
            for (List<MapInfo> group : list.getFilteredMaps()) {
                // Reaching the index at a group boundary means the row is that group's header.
                if (i == index) break;
                for (MapInfo currentMap : group) {
                    i++;
                    if (i == index) {
                        map = currentMap;
                        break forLoopGroups;
                    }
                }
                i++;
            }
            return map;
        }

        /**
         * Returns the list row of the selected map for the current mode, or -1 when the id is
         * empty or no row matches.
         */
        public static int indexOfSelectedLevel(FilteredMapInfoList filteredList, String selectedMapId, boolean showingFloors, String buildingName, Context context) {
            if (!Strings.isNullOrEmpty(selectedMapId)) {
                if (!showingFloors) {
                    // Searches the full grouping, not the filtered one, then returns the group's
                    // position in groupOrder, which is its row in the unfiltered building list.
                    for (String groupKey : filteredList.mapsByGroup.keySet())
                        for (MapInfo map : filteredList.mapsByGroup.get(groupKey))
                            if (map.getKey().getId().equals(selectedMapId)) {
                                for (Pair group : filteredList.groupOrder)
                                    if (((String) group.first).equals(groupKey))
                                        return filteredList.groupOrder.indexOf(group);
                            }
                } else {
                    // Floor mode counts from 1 because row 0 is the building header; for example,
                    // the second floor of the building returns 2.
                    int i = 0;
                    String buildingKey = filteredList.findGroupKeyByName(context, buildingName);
                    if (!Strings.isNullOrEmpty(buildingKey)) {
                        for (MapInfo map : filteredList.mapsByGroup.get(buildingKey)) {
                            i++;
                            if (map.getKey().getId().equals(selectedMapId)) {
                                return i;
                            }
                        }
                    }
                }
            }
            return -1;
        }

        /**
         * Builds the unnamed-building label followed by the id in parentheses. The same string is
         * shown on building rows and matched by findGroupKeyByName and setFilter.
         */
        public static String getUnnamedBuildingName(Context context, String id) {
            return context.getResources().getString(R.string.mr_mappicker_unnamed_building) + " (" + id + ")";
        }

        public void setFilter(String filterText, boolean hasManyGroups, boolean showingFloors, String buildingName, Context context) {
            // The same non-null text as last time keeps the previous result; showBuildingList
            // clears filterText first to force a rerun when the mode changes.
            if (this.filterText != null && this.filterText.equals(filterText)) {
                return;
            }

            this.filterText = filterText;

            filteredMapsByGroup.clear();

            // Empty or null text leaves filteredMapsByGroup empty; getFilteredMaps and getMap then
            // fall back to the full grouping.
            if (Strings.isNullOrEmpty(this.filterText)) return;

            // Floor mode matches only the map names of the selected building.
            if (showingFloors) {
                String buildingKey = findGroupKeyByName(context, buildingName);
                if (!Strings.isNullOrEmpty(buildingKey)) {
                    for (MapInfo map : mapsByGroup.get(buildingKey)) {
                        if (map.getName().toLowerCase().contains((filterText.toLowerCase()))) {
                            if (filteredMapsByGroup.get(buildingKey) == null)
                                filteredMapsByGroup.put(buildingKey, new ArrayList<MapInfo>());
                            filteredMapsByGroup.get(buildingKey).add(map);
                        }
                    }
                }
            } else {
                for (List<MapInfo> list : mapsByGroup.values()) {
                    for (MapInfo map : list) {
                        // Map names count only in flat mode. A map also matches through its group
                        // name or, when that name is empty, through the no-associated-building
                        // label or its unnamed-building label. Matching is a case-insensitive
                        // substring test; for example, filter "wing" keeps every map of a group
                        // named "East Wing".
                        Boolean mapNameContainsKeyword = !hasManyGroups && map.getName().toLowerCase().contains(filterText.toLowerCase());
                        Boolean unnamedGroupContainsKeyword = Strings.isNullOrEmpty(map.getGroupName()) && context.getResources().getString(R.string.mr_mappicker_no_associated_building).toLowerCase().contains(filterText.toLowerCase());
                        Boolean buildingContainsKeyword = (map.getGroupKey() != null && Strings.isNullOrEmpty(map.getGroupName()) && getUnnamedBuildingName(context, map.getGroupKey().getId()).toLowerCase().contains(filterText.toLowerCase()));
                        if (mapNameContainsKeyword || unnamedGroupContainsKeyword || buildingContainsKeyword || (!Strings.isNullOrEmpty(map.getGroupName()) && map.getGroupName().toLowerCase().contains(filterText.toLowerCase()))) {
                            // Keyed the same way as mapsByGroup, so orderedValues can order the
                            // matches by groupOrder.
                            String groupId = map.getGroupKey() == null ? "NO_GROUP" : map.getGroupKey().getId();
                            if (filteredMapsByGroup.get(groupId) == null)
                                filteredMapsByGroup.put(groupId, new ArrayList<MapInfo>());
                            filteredMapsByGroup.get(groupId).add(map);
                        }
                    }
                }
            }
        }

        /**
         * Reverses the labels shown on building rows. A group with an empty name matches the
         * no-associated-building label or its own unnamed-building label exactly, and named groups
         * match ignoring case. A null name matches nothing and returns null.
         */
        public final String findGroupKeyByName(Context context, String buildingName) {
            for (Pair<String, String> group : groupOrder) {
                if (Strings.isNullOrEmpty(group.second)
                        && context != null
                        && ((context.getResources().getString(R.string.mr_mappicker_no_associated_building).equals(buildingName))
                        || getUnnamedBuildingName(context, group.first).equals(buildingName))) {

                    return group.first;
                } else if (!Strings.isNullOrEmpty(group.second) && group.second.equalsIgnoreCase(buildingName)) {
                    return group.first;
                }
            }
            return null;
        }

        /**
         * Lists the groups in groupOrder order, skipping keys missing from source; a null source
         * gives an empty list.
         */
        public final ArrayList<List<MapInfo>> orderedValues(HashMap<String, List<MapInfo>> source) {
            ArrayList<List<MapInfo>> result = new ArrayList<>();
            if (source == null) return result;

            for (Pair<String, String> group : groupOrder)
                if (source.get(group.first) != null) result.add(source.get(group.first));

            return result;
        }

        /**
         * Returns the full grouping when no filter is set and the matches otherwise, in both cases
         * in display order.
         */
        public List<List<MapInfo>> getFilteredMaps() {
            return orderedValues(Strings.isNullOrEmpty(filterText) ? mapsByGroup : filteredMapsByGroup);
        }

        /**
         * Same source choice as getFilteredMaps, but keyed and unordered, for lookups by group
         * key.
         */
        public Map<String, List<MapInfo>> getMap() {
            return Strings.isNullOrEmpty(filterText) ? mapsByGroup : filteredMapsByGroup;
        }

        public List<List<MapInfo>> getMaps() {
            return orderedValues(mapsByGroup);
        }

        /**
         * position is a floor-list row: 0 is the building header and gives null, and k gives the
         * k-th map of the group, taken from the filtered maps while a filter is set.
         */
        public MapInfo getFloorInBuilding(String key, int position) {
            int i = 0;
            if (!Strings.isNullOrEmpty(key)) {
                if (position == 0) return null;
                for (MapInfo map : getMap().get(key)) {
                    i++;
                    if (i == position) return map;
                }
            }
            return null;
        }

        /**
         * Groups the maps by group key id, sorts each group's levels, then builds and sorts
         * groupOrder.
         */
        public void setMaps(List<MapInfo> maps) {
            mapsByGroup.clear();
            for (MapInfo map : maps) {
                if (map.getGroupKey() == null) {
                    if (mapsByGroup.get("NO_GROUP") == null)
                        mapsByGroup.put("NO_GROUP", new ArrayList<MapInfo>());
                    mapsByGroup.get("NO_GROUP").add(map);
                } else {
                    if (mapsByGroup.get(map.getGroupKey().getId()) == null)
                        mapsByGroup.put(map.getGroupKey().getId(), new ArrayList<MapInfo>());
                    mapsByGroup.get(map.getGroupKey().getId()).add(map);
                }
            }

            for (List<MapInfo> value : mapsByGroup.values()) {
                // Any group of 10 or more maps sets hasLargeGroup, which shouldShowSearch reads.
                if (!hasLargeGroup && value.size() >= 10) hasLargeGroup = true;
                // Level order within each group comes from LevelComparator, so it follows the
                // shared highest-floor-on-top setting.
                Collections.sort(value, new LevelComparator());
            }

            for (String groupId : mapsByGroup.keySet()) {
                // The group's name comes from its first map after sorting; no list is empty here,
                // because each is created when its first map is added.
                groupOrder.add(new Pair<>(groupId, mapsByGroup.get(groupId).get(0).getGroupName()));
            }

            // Puts NO_GROUP first, then the other groups by name, ignoring case.
            Collections.sort(groupOrder, new GroupNameComparator());
        }
    }

    /**
     * Rows are computed from filteredMaps rather than stored in the ArrayAdapter. In many-groups
     * floor mode, row 0 is the upper-cased building name and rows 1 to n are its floors; in flat
     * mode, each group gives a header row followed by its maps.
     */
    public final class FloorListAdapter extends ArrayAdapter<MapInfo> {
        public FloorListAdapter(Context context) {
            super(context, R.layout.mr_map_levels_item);
        }

        @Override
        public int getItemViewType(int position) {
            // In floor mode only position 0 gets type 0, the header; in flat mode header rows get
            // 0 and map rows get 1, and getView styles and wires rows by this value.
            if (hasManyGroups() && outer().showingFloors) {
                return position;
            } else {
                MapInfo map = FilteredMapInfoList.getMapAtIndex(filteredMaps, position);
                return map == null ? 0 : 1;
            }
        }

        @Override
        public int getCount() {
            if (filteredMaps == null || filteredMaps.getFilteredMaps() == null || filteredMaps.getFilteredMaps().isEmpty()) {
                return 0;
            }

            // Starts from the number of groups, one header row each.
            int i = filteredMaps.getFilteredMaps().size();

            if (hasManyGroups()) {
                String buildingKey = filteredMaps.findGroupKeyByName(getContext(), outer().selectedGroupName);
                if (Strings.isNullOrEmpty(buildingKey)) {
                    return i;
                }
                // Adds 1 for the building header row; for example, 4 matching floors give 5 rows.
                return filteredMaps.getMap().get(buildingKey).size() + 1;
            } else {
                // Flat mode adds each group's maps to the headers; groups of 2 and 1 maps give 2 +
                // 3 = 5 rows.
                for (List<MapInfo> list : filteredMaps.getFilteredMaps()) {
                    i += list.size();
                }
                return i;
            }
        }

        @Override
        public MapInfo getItem(int position) {
            if (hasManyGroups() && showingFloors) {
                String buildingKey = filteredMaps.findGroupKeyByName(getContext(), selectedGroupName);
                return filteredMaps.getFloorInBuilding(buildingKey, position);
            } else {
                return FilteredMapInfoList.getMapAtIndex(filteredMaps, position);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.mr_map_levels_item, parent, false);
                holder = new ViewHolder();
                holder.label = (TextView) convertView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Reset first, because the row view may be recycled from a selected row.
            setSelectedIndicator(LevelPickerControlSearch.this, holder.label, false);
            // The back button and search field visibility are refreshed on every row bind, to
            // follow the current mode.
            backButton.setVisibility(outer().showingFloors ? View.VISIBLE : View.GONE);
            searchField.setVisibility(shouldShowSearch() ? (outer().showingFloors ? View.INVISIBLE : View.GONE) : View.VISIBLE);

            // Header rows take no taps; map rows post a delayed selection through
            // FloorClickListener.
            if (getItemViewType(position) == 0) {
                holder.label.setOnClickListener(null);
            } else {
                holder.label.setOnClickListener(new FloorClickListener(this, position));
            }

            if (getItemViewType(position) == 0) {
                holder.label.setTextColor(accentColor);
                holder.label.setTypeface(FontUtil.getBoldFont(getContext()));
                holder.label.setBackground(null);
            } else {
                MapInfo map = getItem(position);
                holder.label.setTextColor(ContextCompat.getColor(getContext(), R.color.mr_search_picker_level_text));
                holder.label.setTypeface(FontUtil.getFont(getContext()));
                // The selected row gets the check mark; other map rows get the theme's selectable
                // background for tap feedback.
                if (map != null && map.getKey().getId().equals(selectedLevelId)) {
                    setSelectedIndicator(LevelPickerControlSearch.this, holder.label, true);
                } else {
                    TypedValue outValue = new TypedValue();
                    getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                    holder.label.setBackgroundResource(outValue.resourceId);
                }
            }
            // In many-groups mode, position 0 shows the upper-cased selected building name and
            // position k shows the k-th map of that building.
            if (hasManyGroups()) {
                String buildingKey = filteredMaps.findGroupKeyByName(getContext(), selectedGroupName);
                if (!Strings.isNullOrEmpty(buildingKey)) {
                    int i = 0;
                    for (MapInfo map : filteredMaps.getMap().get(buildingKey)) {
                        if ((i == position) && (!Strings.isNullOrEmpty(selectedGroupName))) {
                            holder.label.setText(selectedGroupName.toUpperCase());
                            return holder.label;
                        }
                        i++;
                        if (i == position) {
                            holder.label.setText(map.getName());
                            return holder.label;
                        }
                    }
                }
            } else {
                // Walks the same row numbering as getMapAtIndex. A header shows the upper-cased
                // no-associated-building text, the unnamed-building label, or the group name.
                int i = 0;
                for (List<MapInfo> list : filteredMaps.getFilteredMaps()) {
                    if (i == position) {
                        if (list.get(0).getGroupKey() == null) {
                            holder.label.setText(getResources().getString(R.string.mr_mappicker_no_associated_building).toUpperCase());
                        } else if (Strings.isNullOrEmpty(list.get(0).getGroupName())) {
                            holder.label.setText((FilteredMapInfoList.getUnnamedBuildingName(parent.getContext(), list.get(0).getGroupKey().getId()).toUpperCase()));
                        } else {
                            holder.label.setText(list.get(0).getGroupName().toUpperCase());
                        }
                        break;
                    }
                    for (MapInfo map : list) {
                        i++;
                        if (i == position) {
                            holder.label.setText(map.getName());
                            return holder.label;
                        }
                    }
                    i++;
                }
            }
            return holder.label;
        }

        final LevelPickerControlSearch outer() {
            return LevelPickerControlSearch.this;
        }
    }

    /**
     * Lists one row per group, in getFilteredMaps order; tapping a row switches the list to that
     * building's floors.
     */
    public final class BuildingListAdapter extends ArrayAdapter<String> {
        public BuildingListAdapter(Context context) {
            super(context, R.layout.mr_map_levels_item);
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getCount() {
            if (filteredMaps == null || filteredMaps.getFilteredMaps() == null || filteredMaps.getFilteredMaps().isEmpty())
                return 0;
            return filteredMaps.getFilteredMaps().size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.mr_map_levels_item, parent, false);
                holder = new ViewHolder();
                holder.label = (TextView) convertView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Binding any building row puts the picker back into building mode, with showingFloors
            // false and selectedGroupName null.
            showingFloors = false;
            selectedGroupName = null;
            backButton.setVisibility(View.GONE);
            setSelectedIndicator(LevelPickerControlSearch.this, holder.label, false);
            LevelPickerControlSearch.this.searchField.setVisibility(shouldShowSearch() ? View.GONE : View.VISIBLE);
            // A tap switches to floor mode, widens the field margin for the back button, attaches
            // the floor adapter and scrolls to the selected floor.
            holder.label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showingFloors = true;
                    // The stored text is the row label (group name, unnamed-building label or
                    // no-associated-building text), which findGroupKeyByName turns back into a
                    // key.
                    selectedGroupName = holder.label.getText().toString();
                    searchField.setLayoutParams(getSearchFieldParams(true));
                    listView.setAdapter(floorAdapter);
                    LevelPickerControlSearch.this.listView.setSelection(FilteredMapInfoList.indexOfSelectedLevel(filteredMaps, selectedLevelId, showingFloors, selectedGroupName, getContext()));
                    // Clearing comes last, so the watcher sees the floor adapter attached and
                    // showingFloors true when it resets the filter.
                    clearSearch();
                }
            });

            holder.label.setTextColor(ContextCompat.getColor(getContext(), R.color.mr_search_picker_level_text));
            holder.label.setBackground(null);
            holder.label.setTypeface(FontUtil.getFont(getContext()));

            // Label choices match FloorListAdapter's headers but are not upper-cased, because
            // findGroupKeyByName needs exact text for unnamed labels.
            int i = 0;
            for (List<MapInfo> list : filteredMaps.getFilteredMaps()) {
                if (i == position) {
                    if (list.get(0).getGroupKey() == null) {
                        holder.label.setText(getResources().getString(R.string.mr_mappicker_no_associated_building));
                    } else if (Strings.isNullOrEmpty(list.get(0).getGroupName())) {
                        holder.label.setText(FilteredMapInfoList.getUnnamedBuildingName(parent.getContext(), list.get(0).getGroupKey().getId()));
                    } else {
                        holder.label.setText(list.get(0).getGroupName());
                    }
                    // The building row gets the check mark if any of its maps is the selected one.
                    for (MapInfo map : list) {
                        if (map != null) {
                            if (map.getKey().getId().equals(LevelPickerControlSearch.this.selectedLevelId)) {
                                setSelectedIndicator(LevelPickerControlSearch.this, holder.label, true);
                                break;
                            }
                        }
                    }
                    break;
                }
                i++;
            }

            return holder.label;
        }

        final LevelPickerControlSearch outer() {
            return LevelPickerControlSearch.this;
        }
    }
}
