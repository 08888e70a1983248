package com.valrorio.meridian.maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicLong;

/**
 * <div class="desc">
 * The Transaction class is used for batching a set of {@link Marker} objects that are updated,
 * removed or invalidated together.
 * </div>
 */
public class Transaction {

    /**
     * Tracks the progress of a Transaction.
     */
    public interface Listener {
        /**
         * Called when the transaction has completed.
         */
        void onTransactionComplete();

        /**
         * Called when the transaction has been canceled.
         */
        void onTransactionCanceled();

        /**
         * Called if the transaction failed to complete.
         */
        void onTransactionFailed();

        /**
         * Called when an animated transaction has finished its animations.
         */
        void onTransactionAnimationComplete();
    }

    /**
     * The operation applied to every marker in the transaction.
     */
    public enum Type {
        UPDATE,

        REMOVE,

        INVALIDATE,
    }

    public Listener listener;
    /**
     * Defaults to 500 ms. setAnimationDuration stores any value as given, including zero or
     * negative.
     */
    public long animationDuration = 500L;
    public final ArrayList<Marker> markers = new ArrayList<>();
    public Type type = Type.UPDATE;
    /**
     * Static fields are initialized at class load, before this instance initializer runs. The
     * first Transaction therefore gets id 1.
     */
    public final long id = Transaction.idCounter.incrementAndGet();
    // Counter for use in generating each Transaction's unique ID.
    public static AtomicLong idCounter = new AtomicLong(0L);

    /**
     * Returns the animation duration.
     */
    public long getAnimationDuration() {
        return animationDuration;
    }

    /**
     * Returns a unique identifier for this Transaction.
     */
    public long getId() {
        return id;
    }

    /**
     * Returns the supplied {@link Listener} for tracking progress of this Transaction, or null if there isn't one.
     */
    public Listener getListener() {
        return listener;
    }

    /**
     * Returns the markers passed in to this transaction, or null if there are none.
     */
    public Marker[] getMarkers() {
        // Builds a new array on each call. An empty transaction returns null, not a zero-length
        // array.
        return markers.size() > 0 ? markers.toArray(new Marker[0]) : null;
    }

    /**
     * Returns the Type of this Transaction.
     */
    public Type getType() {
        return type;
    }

    /**
     * Returns if the transaction is animated.
     */
    public boolean isAnimated() {
        return this.animationDuration > 0;
    }

    /**
     * Used to create and configure an instance of the {@link Transaction} class.
     */
    public static class Builder {
        /**
         * The builder wraps one instance. build returns that same object every time, so later
         * builder calls change an already built transaction.
         */
        public final Transaction transaction = new Transaction();

        /**
         * Add the given {@link Marker} to the transaction.
         * @param marker the {@link Marker} to add.
         */
        public Builder addMarker(Marker marker) {
            // Neither duplicates nor null are filtered.
            transaction.markers.add(marker);
            return this;
        }

        /**
         * Adds a collection of {Marker}s to the transaction.
         * @param collection a collection of {Marker}s to add to a transaction.
         */
        public Builder addMarkers(Collection<Marker> collection) {
            // A null collection throws NullPointerException from addAll.
            transaction.markers.addAll(collection);
            return this;
        }

        /**
         * Returns the number of markers added to this transaction.
         */
        public long getSize() {
            return transaction.markers.size();
        }

        /**
         * Determines whether the update will be an animated update. The default is true.
         * <p>
         * If true, the animation will have a duration set using
         * {@link #setAnimationDuration(long)}. If a duration is not supplied, a default
         * value will be used.
         */
        public Builder setAnimated(boolean animated) {
            // Enabling keeps a positive duration or restores 500 ms, so for example -1 becomes
            // 500. Disabling sets 0.
            this.transaction.animationDuration = animated ? this.transaction.animationDuration > 0 ? this.transaction.animationDuration : 500L : 0;
            return this;
        }

        /**
         * Creates the {@link Transaction}.
         */
        public Transaction build() {
            return transaction;
        }

        /**
         * Sets the animation duration. The default is 0.5 seconds.
         * @param ms the duration of the transaction animation in milliseconds.
         */
        public Builder setAnimationDuration(long ms) {
            transaction.animationDuration = ms;
            return this;
        }

        /**
         * Sets the supplied Transaction.Listener to keep track of the Transaction's progress. See the
         * {@link Listener} docs for more information.
         * @param listener a {@link Listener} to add to this transaction.
         */
        public Builder setListener(Listener listener) {
            transaction.listener = listener;
            return this;
        }

        /**
         * Sets the transaction type. The default type is {@link Type#UPDATE}.
         * @param type the {@link Type} of this Transaction.
         */
        public Builder setType(Type type) {
            transaction.type = type;
            return this;
        }
    }
}
