/*
 * Callback interface with one no-argument onSignal method.
 */
package com.calreren.sdk.infra;

public interface SignalListener {

    void onSignal();

    public final class NoOpSignalListener implements SignalListener {
        /**
         * Shared stateless instance for callers that need a listener but ignore signals; its
         * onSignal does nothing.
         */
        public static final NoOpSignalListener instance = new NoOpSignalListener();

        @Override // com.calreren.sdk.infra.SignalListener
        public final void onSignal() {
        }
    }
}
