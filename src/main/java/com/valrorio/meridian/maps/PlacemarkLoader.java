/*
 * Loads a map's placemarks, or a single placemark by key, and turns them into map markers. It
 * hands marker changes to the callback as transactions. The constructor builds the request and,
 * with autoStart, sends it. Each page arrives in onResponse: the first non-empty page is converted
 * at once, and later pages are queued until onComplete converts them in one background task. Each
 * PlacemarkMarkerTask builds markers off the UI thread; its onPostExecute records them, subscribes
 * to their invalidation, and either commits a transaction or parks it in pendingTransactions. The
 * RunningStatus fields together decide when onPlacemarksLoadFinish and onPlacemarksRendered fire.
 */
package com.valrorio.meridian.maps;

import android.content.Context;
import android.os.AsyncTask;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.editor.Placemark;
import com.valrorio.meridian.internal.util.RunningStatus;
import com.valrorio.meridian.requests.MeridianJSONRequest;
import com.valrorio.meridian.requests.MeridianRequest;
import com.valrorio.meridian.requests.PlacemarkRequest;
import com.valrorio.meridian.requests.PlacemarksRequest;
import com.valrorio.meridian.util.Strings;
import com.valrorio.meridian.views.MeridianIconDrawable;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PlacemarkLoader implements MeridianRequest.PageListener<List<Placemark>>, MeridianRequest.ErrorListener {

    public final Context context;
    public final LoaderCallback callback;
    public final MeridianJSONRequest request;
    /**
     * fetchStatus finishes when the paged data ends or completes. requestStatus starts on the
     * first page and finishes once fetching is done and no marker task is left running.
     */
    public RunningStatus fetchStatus = new RunningStatus();
    /**
     * Built with true, unlike the others. While it is not done, dispatchTransaction defers
     * transactions and new marker transactions wait in pendingTransactions instead of being
     * committed.
     */
    public RunningStatus readyStatus = new RunningStatus(true);
    public RunningStatus requestStatus = new RunningStatus();
    /**
     * renderStatus starts when marker transactions begin to be committed and finishes when
     * onPlacemarksRendered is sent. It is also started and finished at once when there is nothing
     * to render.
     */
    public RunningStatus renderStatus = new RunningStatus();
    /**
     * When false, the constructor sends no request and finished marker tasks commit no transaction
     * of their own.
     */
    public boolean autoStart;

    /**
     * allPlacemarks gathers every page received; pendingPlacemarks holds the pages after the first
     * until onComplete converts them.
     */
    public CopyOnWriteArrayList<Placemark> allPlacemarks = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<Placemark> pendingPlacemarks = new CopyOnWriteArrayList<>();
    /**
     * Markers produced by marker tasks; each is subscribed to markerListener and reported in
     * onPlacemarksLoadFinish.
     */
    public CopyOnWriteArrayList<Marker> addedMarkers = new CopyOnWriteArrayList<>();
    /**
     * Marker transactions built while the loader was not ready; removeListenerTransactions drops
     * them by listener.
     */
    public CopyOnWriteArrayList<Transaction> pendingTransactions = new CopyOnWriteArrayList<>();

    /**
     * Tasks not yet delivered to onPostExecute; an empty list is one of the conditions for
     * finishing the load.
     */
    public CopyOnWriteArrayList<PlacemarkMarkerTask> runningTasks = new CopyOnWriteArrayList<>();
    /**
     * The task started by onComplete for the queued pages; when it finishes, pendingPlacemarks is
     * cleared.
     */
    public PlacemarkMarkerTask fullLoadTask;

    /**
     * Markers passed in through updateMarkers, watched with markerListener; updateMarkers skips a
     * marker already held here or in addedMarkers.
     */
    public CopyOnWriteArrayList<Marker> markersToWatch = new CopyOnWriteArrayList<>();
    // transactions held back until the layers are ready
    public CopyOnWriteArrayList<Transaction> deferredTransactions = new CopyOnWriteArrayList<>();

    /**
     * Maps each created or provided marker back to its placemark. It is filled on the background
     * thread and read by getPlacemark, hence the concurrent map.
     */
    public final ConcurrentHashMap<Marker, Placemark> markerPlacemarks = new ConcurrentHashMap<>();

    /**
     * Each task started while this is above 1 takes it after a 0.1 decrease: the first task gets
     * 1.9, the second 1.8, and after about ten tasks every later task gets 1.
     */
    public float currentWeight = 2f;

    /**
     * Turns a marker's invalidation callback into a non-animated INVALIDATE or UPDATE transaction
     * for that marker alone. It commits the transaction directly, bypassing the readiness check in
     * dispatchTransaction.
     */
    public Marker.InvalidationListener markerListener = (markerChanged, invalidate) -> {
        Transaction transaction = new Transaction.Builder()
                .addMarker(markerChanged)
                .setType(invalidate ? Transaction.Type.INVALIDATE : Transaction.Type.UPDATE)
                .setAnimated(false)
                .build();
        PlacemarkLoader.this.callback.commitTransaction(transaction);
    };

    public PlacemarkLoader(Context context, EditorKey key, LoaderCallback callback, boolean autoStart,
                           EditorKey placemarkKey) {
        this.callback = callback;
        this.context = context;
        this.autoStart = autoStart;
        // A non-null placemarkKey requests that one placemark, takes the app key from the key's
        // grandparent, and routes the response to PlacemarkResponseListener. Otherwise the map's
        // placemarks are requested in pages delivered to this object.
        request = placemarkKey != null
                ? new PlacemarkRequest.Builder()
                .setPlacemarkID(placemarkKey.getId())
                .setAppKey(placemarkKey.getParent().getParent())
                .setErrorListener(this)
                .setListener(new PlacemarkResponseListener(this))
                .build()
                : new PlacemarksRequest.Builder()
                .setMapKey(key)
                .setListener(this)
                .setErrorListener(this)
                .build();
        // Checking fetchStatus keeps the request from being sent more than once here.
        if (this.autoStart && !fetchStatus.isStarted()) {
            fetchStatus.start();
            request.sendRequest();
            callback.onPlacemarksLoadStart();
        }
    }

    public final Placemark getPlacemark(Marker marker) {
        return markerPlacemarks == null ? null : markerPlacemarks.get(marker);
    }

    /**
     * Drops transactions with no markers. Otherwise it commits now if ready, or else keeps the
     * transaction in deferredTransactions.
     */
    public final void dispatchTransaction(Transaction transaction) {
        if (transaction.getMarkers() == null
                || transaction.getMarkers().length <= 0) {
            return;
        }

        if (readyStatus.isDone()) {
            callback.commitTransaction(transaction);
        } else {
            deferredTransactions.add(transaction);
        }
    }

    /**
     * Called when paging ends. It converts the queued later pages as the full-load task, then
     * marks fetching finished.
     */
    @Override
    public final void onComplete() {
        if (pendingPlacemarks.size() > 0) {
            final Placemark[] placemarks = new Placemark[pendingPlacemarks.size()];
            startMarkerTask(pendingPlacemarks.toArray(placemarks), true);
        }

        fetchStatus.finish();
    }

    /**
     * Called once per page; an empty or null page is treated as the end of the data.
     */
    @Override
    public final void onResponse(List<Placemark> response) {
        if (!requestStatus.isStarted()) {
            requestStatus.start();
        }

        if (response != null && response.size() > 0) {
            // Only the first non-empty page is converted at once; later pages wait for onComplete
            // and are converted together.
            if (allPlacemarks.size() == 0) {
                allPlacemarks.addAll(response);
                startMarkerTask(response.toArray(new Placemark[response.size()]), false);
            } else {
                allPlacemarks.addAll(response);
                pendingPlacemarks.addAll(response);
            }
        } else {
            // With no task still running, the load finishes here; otherwise the last task's
            // onPostExecute finishes it.
            fetchStatus.finish();
            if (runningTasks.size() <= 0) { // if all the marker tasks are done
                requestStatus.finish();
                callback.onPlacemarksLoadFinish(new ArrayList<>(addedMarkers));

                // Starting and finishing at once marks rendering done when nothing was ever
                // committed.
                if (!renderStatus.isStarted()) {
                    renderStatus.start();
                    renderStatus.finish();
                }

                if (readyStatus.isDone() && renderStatus.isDone()) {
                    callback.onPlacemarksRendered();
                }
            }
        }
    }

    @Override
    public final void onError(Throwable error) {
        fetchStatus.error(error);

        callback.onMapLoadFail(error);
    }

    /**
     * Removes the given listener's queued transactions. Once the request is done, rendering is
     * running and no queued transaction remains, rendering is finished and reported.
     */
    public static void removeListenerTransactions(PlacemarkLoader pl, Transaction.Listener listener) {
        for (Transaction transaction : pl.pendingTransactions) {
            if (transaction.getListener().equals(listener)) {
                pl.pendingTransactions.remove(transaction);
            }
        }

        if (pl.requestStatus.isDone() && pl.renderStatus.isRunning()
                && pl.pendingTransactions.size() <= 0) {
            pl.renderStatus.finish();
            pl.callback.onPlacemarksRendered();
        }
    }

    /**
     * Starts a background conversion of the placemarks with the next weight. A full-load task is
     * recorded so that its completion clears pendingPlacemarks.
     */
    public final void startMarkerTask(Placemark[] placemarks, boolean isFullLoadTask) {
        PlacemarkMarkerTask task = new PlacemarkMarkerTask();
        if (isFullLoadTask) {
            fullLoadTask = task;
        }
        if (currentWeight <= 1f) {
            task.weight = 1f;
        } else {
            task.weight = (currentWeight -= 0.1f);
        }
        // Registered before execute, so runningTasks stays non-empty until onPostExecute removes
        // the task.
        runningTasks.add(task);
        task.execute(placemarks);
    }

    /**
     * Tracks markers supplied from outside. REMOVE unsubscribes the marker from markerListener and
     * forgets it in both lists and in the placemark map. Any other type subscribes the marker
     * once, unless it is already tracked. The transaction is then passed on through
     * dispatchTransaction.
     */
    public final void updateMarkers(final Transaction transaction) {
        if (transaction.getMarkers() == null
                || transaction.getMarkers().length <= 0) {
            return;
        }

        for (Marker marker : transaction.getMarkers()) {
            if (transaction.getType() == Transaction.Type.REMOVE) {
                if (markersToWatch.contains(marker)) {
                    marker.invalidationListeners.remove(markerListener);
                    markersToWatch.remove(marker);
                }
                if (addedMarkers.contains(marker)) {
                    marker.invalidationListeners.remove(markerListener);
                    addedMarkers.remove(marker);
                }
                markerPlacemarks.remove(marker);
            } else {
                if (!markersToWatch.contains(marker)
                        && !addedMarkers.contains(marker)) {
                    markersToWatch.add(marker);
                    marker.invalidationListeners.add(markerListener);
                }
            }
        }

        dispatchTransaction(transaction);
    }

    public interface LoaderCallback {
        MapView getMapView();
        void onPlacemarksLoadStart();
        void onMarkersCreated(List<Marker> markers);
        void onPlacemarksLoadFinish(List<Marker> markers);
        void onMapLoadFail(Throwable error);
        void commitTransaction(Transaction transaction);
        void onPlacemarksRendered();
    }

    /**
     * Creates markers for placemarks on a background thread; the weight is applied only to markers
     * it builds itself.
     */
    public final class PlacemarkMarkerTask extends AsyncTask<Placemark, Void, ArrayList<Marker>> {
        public float weight = 1f;

        @Override
        public final ArrayList<Marker> doInBackground(Placemark... params) {
            ArrayList<Marker> markers = new ArrayList<>(params.length);

            for (Placemark placemark : params) {
                // Cancellation stops the loop and makes the task return null, which onPostExecute
                // ignores.
                if (isCancelled()) {
                    break;
                }
                Marker marker = null;

                PlacemarkMarkerOptions markerOptions = PlacemarkMarkerOptions.fromPlacemark(placemark);
                markerOptions.setTextSizeInDP(callback.getMapView().getOptions().PLACEMARK_FONT_SIZE);

                // A marker event listener on the map view may supply its own marker for a
                // placemark, which takes precedence over the default marker.
                MapView.MarkerEventListener pml = callback.getMapView().getMarkerEventListener();
                if (pml != null) {
                    marker = pml.markerForPlacemark(placemark);
                }

                if (marker != null) { // If the placemark has a provided marker
                    if (marker instanceof PlacemarkMarker) {
                        PlacemarkMarker placemarkMarker = (PlacemarkMarker) marker;
                        // A provided PlacemarkMarker without options gets the computed options.
                        // One whose text size equals 12.0 gets the configured font size instead.
                        if (placemarkMarker.getPlacemarkMarkerOptions() == null) {
                            placemarkMarker.setPlacemarkMarkerOptions(markerOptions);
                        } else if (placemarkMarker.getPlacemarkMarkerOptions().getTextSize() == 12.0F) {
                            placemarkMarker.getPlacemarkMarkerOptions().setTextSizeInDP(markerOptions.getTextSize());
                        }
                    }
                    markers.add(marker);
                } else {
                    // A default marker is built only for placemarks that are not hidden on the map
                    // and have either a name or an icon type string.
                    if (!placemark.isHideOnMap()
                            && (!Strings.isNullOrEmpty(placemark.getName())
                            || MeridianIconDrawable.TypeHandler.getStringForType(placemark.getType()) != null)) {
                        marker = new FlatPlacemarkMarker.Builder(context)
                                .setPlacemark(placemark)
                                .setTextSize(markerOptions.getTextSize())
                                .build();
                        marker.setWeight(weight);
                        markers.add(marker);
                    }
                }

                // Placemarks that yield no marker are left out of markerPlacemarks.
                if (marker != null) {
                    markerPlacemarks.put(marker, placemark);
                }
            }

            return isCancelled() ? null : markers;
        }

        @Override
        public final void onPostExecute(ArrayList<Marker> markers) {
            if (markers != null) {
                runningTasks.remove(this);
                if (this == fullLoadTask) {
                    pendingPlacemarks.clear();
                    fullLoadTask = null;
                }

                if (markers.size() > 0) {
                    callback.onMarkersCreated(markers);
                    addedMarkers.addAll(markers);
                    for (Marker marker : markers) {
                        marker.invalidationListeners.add(markerListener);
                    }

                    Transaction transaction = new Transaction.Builder()
                            .addMarkers(markers)
                            .setListener(new TransactionCompleteListener(PlacemarkLoader.this))
                            .build();

                    // When ready, the transaction is committed only with autoStart; when not
                    // ready, it is queued in pendingTransactions.
                    if (transaction.getMarkers() != null
                            && transaction.getMarkers().length > 0) {
                        if (readyStatus.isDone()) {
                            if (!renderStatus.isStarted()) {
                                renderStatus.start();
                            }
                            if (autoStart) {
                                callback.commitTransaction(transaction);
                            }
                        } else {
                            pendingTransactions.add(transaction);
                        }
                    }
                }

                // The last task to finish after fetching has ended completes the load.
                if (fetchStatus.isDone() && runningTasks.size() <= 0) {
                    requestStatus.finish();
                    callback.onPlacemarksLoadFinish(new ArrayList<>(addedMarkers));

                    // If nothing is queued and rendering never began, rendering is reported done
                    // at once. If this last task produced no markers while rendering is under way,
                    // rendering is finished and reported here.
                    if (pendingTransactions.size() <= 0 && !renderStatus.isStarted()) {
                        renderStatus.start();
                        renderStatus.finish();
                        callback.onPlacemarksRendered();
                    } else if (markers.size() <= 0 && renderStatus.isStarted()) {
                        renderStatus.finish();
                        callback.onPlacemarksRendered();
                    }
                }
            }
        }
    }
}
