package app.adapter;

import android.view.View;

import adapter.AdapterItem;
import adapter.FastAdapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base class for long click listener for a [ViewHolder].
 *
 * Override [onLongClick] method to handle long click
 */
public abstract class AbstractLongClickListener<
        Item extends AdapterItem<? extends RecyclerView.ViewHolder>>
    implements ViewHolderListener<Item> {
  /**
   * Attach and detach are final no-ops, so subclasses supply only onLongClick, which must return a
   * boolean.
   */
  @Override
  public final void onViewAttached(RecyclerView.ViewHolder item) {}
  @Override
  public final void onViewDetached(RecyclerView.ViewHolder item) {}
  public abstract boolean onLongClick(View v, int pos, FastAdapter<Item> adapter, Item item);
}
