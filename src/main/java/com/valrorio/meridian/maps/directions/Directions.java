/*
 * Computes directions between a source and a destination for a transport type. It sends one
 * directions request at a time and reports the start, result, error or cancellation to a listener.
 * The pending request field doubles as the in-progress flag: calculate sets it, and the response
 * callback, the error callback and cancel each clear it. So a new calculation can start only after
 * one of those. The nested Builder checks the required keys before construction and can copy an
 * existing instance.
 */
package com.valrorio.meridian.maps.directions;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.log.MeridianLogger;
import com.valrorio.meridian.requests.DirectionsRequest;
import com.valrorio.meridian.requests.MeridianRequest;

public class Directions {
    public static final MeridianLogger LOGGER = MeridianLogger.forTag("Directions")
            .andFeature(MeridianLogger.Feature.DIRECTIONS);

    public EditorKey appKey;
    public DirectionsSource source;
    public DirectionsDestination destination;
    public TransportType transportType;

    public DirectionsRequestListener listener;

    public DirectionsRequest request;

    public Directions(EditorKey app, DirectionsSource source, DirectionsDestination destination,
                       TransportType transportType, DirectionsRequestListener listener) {
        appKey = app;
        this.source = source;
        this.destination = destination;
        this.transportType = transportType;
        this.listener = listener;
    }

    /**
     * A second call while a request is pending reports an error to the listener and sends nothing.
     * Otherwise the start callback fires before the request is built and sent.
     */
    public void calculate() {
        LOGGER.d("Calculating directions");
        if (isCalculating()) {
            listener.onDirectionsRequestError(new Exception("Directions calculation already in progress."));
            return;
        }
        listener.onDirectionsRequestStart();

        request = new DirectionsRequest.Builder()
                .setAppKey(appKey)
                .setSource(source)
                .setDestination(destination)
                .setTransportType(transportType)
                .setListener(new MeridianRequest.Listener<DirectionsResponse>() {
                    @Override
                    public void onResponse(DirectionsResponse resp) {
                        // Clearing the request first lets the listener call calculate again from
                        // inside the callback.
                        request = null;
                        listener.onDirectionsRequestComplete(resp);
                    }
                })
                .setErrorListener(new MeridianRequest.ErrorListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        LOGGER.e("Local Search request error", throwable);
                        request = null;
                        listener.onDirectionsRequestError(throwable);
                    }
                })
                .build();

        request.sendRequest();
    }

    /**
     * Does nothing and sends no callback when no request is pending. Otherwise the request is
     * cancelled and dropped before the listener hears of it.
     */
    public void cancel() {
        if (request != null) {
            request.cancel();
            request = null;
            listener.onDirectionsRequestCanceled();
        }
    }

    public DirectionsDestination getDestination() {
        return destination;
    }

    /**
     * True from calculate until a response, an error or cancel clears the request.
     */
    public boolean isCalculating() {
        return request != null;
    }

    public static class Builder {
        public EditorKey appKey;
        public DirectionsSource source;
        public DirectionsDestination destination;
        /**
         * Defaults to walking; setTransportType also accepts null.
         */
        public TransportType transportType = TransportType.WALKING;
        public DirectionsRequestListener listener;

        public Builder() {
        }

        /**
         * Copies through the setters, so a null app key, source or destination in the given
         * instance throws IllegalArgumentException.
         */
        public Builder(Directions directions) {
            setAppKey(directions.appKey);
            setSource(directions.source);
            setDestination(directions.destination);
            setTransportType(directions.transportType);
            setListener(directions.listener);
        }

        public Builder setAppKey(EditorKey appKey) {
            if (appKey == null) {
                throw new IllegalArgumentException("appKey parameter must not be null.");
            }

            this.appKey = appKey;
            return this;
        }

        public Builder setSource(DirectionsSource source) {
            if (source == null) {
                throw new IllegalArgumentException("source parameter must not be null.");
            }

            this.source = source;
            return this;
        }

        public Builder setDestination(DirectionsDestination destination) {
            if (destination == null) {
                throw new IllegalArgumentException("destination parameter must not be null.");
            }

            this.destination = destination;
            return this;
        }

        public Builder setTransportType(TransportType transportType) {
            this.transportType = transportType;
            return this;
        }

        public Builder setListener(DirectionsRequestListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The reroute flag is ignored.
         */
        public Builder setReroute(boolean reroute) {
            return this;
        }

        /**
         * Fails with UnsupportedOperationException when a required field was never set; the
         * listener is not checked.
         */
        public Directions build() {
            if (appKey == null) {
                throw new UnsupportedOperationException("Must call Builder.setApp().");
            }
            if (source == null) {
                throw new UnsupportedOperationException("Must call Builder.setSource().");
            }
            if (destination == null) {
                throw new UnsupportedOperationException("Must call Builder.setDestination().");
            }

            return new Directions(appKey, source, destination, transportType, listener);
        }
    }

    public interface DirectionsRequestListener {
        void onDirectionsRequestStart();

        void onDirectionsRequestComplete(DirectionsResponse response);

        void onDirectionsRequestError(Throwable throwable);

        void onDirectionsRequestCanceled();
    }
}
