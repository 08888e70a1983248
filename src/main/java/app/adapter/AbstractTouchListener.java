/*
 * Base for touch listeners on adapter rows: the attach and detach hooks are final no-ops, leaving
 * onTouch, which receives the view, event, position, adapter and item.
 */
package app.adapter;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import adapter.AdapterItem;
import adapter.FastAdapter;

public abstract class AbstractTouchListener<Item extends AdapterItem<? extends RecyclerView.ViewHolder>>
    implements ViewHolderListener<Item> {
  @Override
  public final void onViewAttached(RecyclerView.ViewHolder item) {}
  @Override
  public final void onViewDetached(RecyclerView.ViewHolder item) {}

  public abstract boolean onTouch(
      View v, MotionEvent event, int pos, FastAdapter<Item> fastAdapter, Item item);
}
