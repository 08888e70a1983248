/*
 * Base for holder listeners: the attach and detach callbacks are final no-ops, so subclasses only
 * implement onHolderClick, which takes no arguments.
 */
package app.adapter;

import androidx.recyclerview.widget.RecyclerView;

import adapter.AdapterItem;

/**
 * Base class for holder listener for a [ViewHolder].
 */
public abstract class AbstractHolderListener<Item extends AdapterItem<? extends RecyclerView.ViewHolder>>
    implements ViewHolderListener<Item> {
  @Override
  public final void onViewAttached(RecyclerView.ViewHolder item) {}
  @Override
  public final void onViewDetached(RecyclerView.ViewHolder item) {}
  public abstract void onHolderClick();
}
