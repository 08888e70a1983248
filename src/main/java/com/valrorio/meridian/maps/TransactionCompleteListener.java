/*
 * Lets the owning PlacemarkLoader drop the transactions tied to this listener once a transaction
 * completes, fails or is cancelled.
 */
package com.valrorio.meridian.maps;

public final class TransactionCompleteListener implements Transaction.Listener {

    public final PlacemarkLoader owner;

    public TransactionCompleteListener(PlacemarkLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onTransactionComplete() {
        PlacemarkLoader.removeListenerTransactions(this.owner, this);
    }

    @Override
    public void onTransactionFailed() {
        PlacemarkLoader.removeListenerTransactions(this.owner, this);
    }

    @Override
    public void onTransactionCanceled() {
        PlacemarkLoader.removeListenerTransactions(this.owner, this);
    }

    /**
     * The end of an animation triggers no cleanup. Only the three end-of-transaction callbacks
     * above do.
     */
    @Override
    public void onTransactionAnimationComplete() {
        // Do nothing.
    }
}
