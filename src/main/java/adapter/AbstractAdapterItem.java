package adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * abstract base class to hold the position
 *
 */
public abstract class AbstractAdapterItem<Item extends AdapterItem<? extends RecyclerView.ViewHolder>> implements PositionedItems<Item> {
    /**
     * Stays minus one until setPosition is called; nothing here checks the value.
     */
    public int position = -1;
    public FastAdapter<Item> adapter;

    /**
     * sets the new position
     */
    @Override
    public final void setPosition(int position) {
        this.position = position;
    }
}
