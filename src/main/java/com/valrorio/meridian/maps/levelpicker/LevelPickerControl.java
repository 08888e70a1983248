package com.valrorio.meridian.maps.levelpicker;

import android.content.Context;
import android.widget.RelativeLayout;

import com.valrorio.meridian.Meridian;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.maps.MapInfo;
import com.valrorio.meridian.maps.MapOptions;
import com.valrorio.meridian.requests.AllMapsInfoRequest;
import com.valrorio.meridian.requests.MeridianRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A view which can display a list of maps for the user to select from.
 */
public abstract class LevelPickerControl extends RelativeLayout {
    private static final MeridianLogger logger = MeridianLogger.forTag("LevelPickerControl");

    public EditorKey mapGroupKey;
    public List<MapInfo> maps;
    public boolean expanded;
    public Listener listener;


	public enum PickerStyle
	{
		/** Displays a button to open a search dialog. */
		PICKER_SEARCH,
		/** Displays a floor list in the top corner of the map. */
		PICKER_FLOOR_LIST
	}


    /**
     * Called when the control detects that a level selection has changed, or after all levels have finished loading.
     */
    public interface Listener {
        /**
         * Called when the control has just loaded levels, letting you know that it's safe to interact with {@link LevelPickerControl#setSelectedLevel(EditorKey)}.
         */
        void onLevelsLoaded();
        /**
         * Called when the control detects that the user has made a new selection.
         *
         * @param level the new selected {@code MapInfo}
         */
        void onLevelSelected(MapInfo level);
    }


    public LevelPickerControl(Context context) {
        super(context);
    }

    /**
     * Returns the groupKey that this picker was initialized with.
     *
     * @return the map group key
     */
    public EditorKey getMapGroupKey() {
        return mapGroupKey;
    }

    public void setMapGroupKey(EditorKey key) {
        mapGroupKey = key;
    }

    /**
     * Linear search by key. Returns null when maps has not been set yet or when no map has that
     * key.
     */
    public MapInfo getMapInfoForKey(EditorKey mapKey) {
        if (maps != null) {
            for (MapInfo mapInfo : maps) {
                if (mapInfo.getKey().equals(mapKey)) {
                    return mapInfo;
                }
            }
        }
        return null;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean shouldExpand) {
        // Only records the flag. Overrides that call super still run their own work even when the
        // value is unchanged.
        if (expanded == shouldExpand) return;
        expanded = shouldExpand;
    }

    public abstract void setSelectedLevel(EditorKey level);

    /**
     * Toggles whether the control is expanded or not.
     */
    public abstract void toggleExpanded();

    /**
     * Set a listener to receive map selection and data loaded updates.
     *
     * @param listener an {@code Listener}
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Builds a Level Picker for a map {@link EditorKey group key}.
     */
    public static class Factory {
        /**
         * Static, so it is shared by every build. Starting a new build cancels the request of the
         * previous one, leaving only the latest in flight.
         */
        public static AllMapsInfoRequest pendingRequest;

        public interface Callback {
            void onLevelPickerCreated(LevelPickerControl picker);
        }

        public static void buildPickerForGroupKey(final Context context,
                                                  final EditorKey mapGroupKey,
                                                  Listener listener,
                                                  final Callback callback) {
            buildPickerForGroupKey(context, mapGroupKey, MapOptions.getDefaultOptions(), listener, callback);
        }

        public static void buildPickerForGroupKey(final Context context,
                                                  final EditorKey mapGroupKey,
                                                  final MapOptions options,
                                                  Listener listener,
                                                  final Callback callback) {
            // Drops any earlier outstanding request before replacing the reference, so the old one
            // can no longer be cancelled through this field.
            if (pendingRequest != null) {
                pendingRequest.cancel();
            }

            // Asks for every map under the group key's parent. The floor-list picker filters these
            // down to the group, while the search picker receives them all.
            pendingRequest = new AllMapsInfoRequest.Builder()
                    .setAppKey(mapGroupKey.getParent())
                    .setListener(new MeridianRequest.PageListener<List<MapInfo>>() {
                        // Responses can arrive in pages. They are accumulated here, and the picker
                        // is built only once, in onComplete.
                        ArrayList<MapInfo> levels = new ArrayList<>();

                        @Override
                        public void onResponse(List<MapInfo> response) {
                            levels.addAll(response);
                        }

                        @Override
                        public void onComplete() {
                            LevelPickerControl picker;
									// The picker style is read when the request completes, not
									// when the build was started.
									switch (Meridian.getShared().getPickerStyle()) {
										case PICKER_SEARCH:
											picker = new LevelPickerControlSearch(context, options, levels, Meridian.getShared().getBuildingsThreshold());
											break;
										case PICKER_FLOOR_LIST:
										default:
											picker = new LevelPickerControlFloorList(context, mapGroupKey, levels, options);
											break;
									}
                            // maps holds the full, unfiltered response. The floor-list picker
                            // keeps its own filtered and sorted copy.
                            picker.maps = levels;
                            picker.setMapGroupKey(mapGroupKey);
                            picker.setListener(listener);

                            // The callback receives the picker before onLevelsLoaded fires, so a
                            // listener that calls setSelectedLevel acts on a picker the caller
                            // already holds.
                            if (callback != null) {
                                callback.onLevelPickerCreated(picker);
                            }

                            if (listener != null) {
                                listener.onLevelsLoaded();
                            }

                            // Cleared on completion so the next build has nothing to cancel.
                            pendingRequest = null;
                        }
                    })
                    .setErrorListener(new MeridianRequest.ErrorListener() {
                        @Override
                        public void onError(Throwable error) {
                            // On failure no picker is built, and neither the callback nor the
                            // listener is called.
                            pendingRequest = null;
                        }
                    })
                    .build();

            pendingRequest.sendRequest();
        }

        /**
         * Synchronous variant that builds straight from cachedMaps. It sends no request and leaves
         * pendingRequest untouched.
         */
        public static void buildPickerForGroupKey(final Context context,
                                                  final EditorKey mapGroupKey,
                                                  List<MapInfo> cachedMaps,
                                                  final MapOptions options,
                                                  Listener listener,
                                                  final Callback callback) {
            LevelPickerControl picker;
            switch(Meridian.getShared().getPickerStyle()) {
                case PICKER_SEARCH:
                    picker = new LevelPickerControlSearch(context, options, cachedMaps, Meridian.getShared().getBuildingsThreshold());
                    break;
                case PICKER_FLOOR_LIST:
                default:
                    picker = new LevelPickerControlFloorList(context, mapGroupKey, cachedMaps, options);
                    break;
            }
            picker.maps = cachedMaps;
            picker.setMapGroupKey(mapGroupKey);
            picker.setListener(listener);

            if (callback != null)
                callback.onLevelPickerCreated(picker);

            if (listener != null)
                listener.onLevelsLoaded();
        }
    }
}
