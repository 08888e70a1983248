/*
 * Declares the two callbacks a listener receives with a RecyclerView view holder, one on attach
 * and one on detach.
 */
package app.adapter;

import androidx.recyclerview.widget.RecyclerView;

import adapter.AdapterItem;

/**
 * Listener for a [ViewHolder].
 */
public interface ViewHolderListener<Item extends AdapterItem<? extends RecyclerView.ViewHolder>> {
  void onViewAttached(RecyclerView.ViewHolder item);
  void onViewDetached(RecyclerView.ViewHolder item);
}
