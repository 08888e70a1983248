package app.adapter;

import android.view.View;

import adapter.AdapterItem;
import adapter.FastAdapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base class for click listener for a [ViewHolder].
 *
 * Override [onClick] method to handle click
 */
public abstract class AbstractClickListener<Item extends AdapterItem<? extends RecyclerView.ViewHolder>>
    implements ViewHolderListener<Item> {
  /**
   * Attach and detach are final no-ops, so subclasses can only implement onClick and cannot hook
   * the holder lifecycle.
   */
  @Override
  public final void onViewAttached(RecyclerView.ViewHolder item) {}
  @Override
  public final void onViewDetached(RecyclerView.ViewHolder item) {}
  public abstract void onClick(View v, int pos, FastAdapter<Item> adapter, Item item);
}
