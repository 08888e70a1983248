package adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * interface to define an adapter item which has a position
 *
 */
public interface PositionedItems<Item extends AdapterItem<? extends RecyclerView.ViewHolder>> {
    int getPosition();

    /**
     * Implemented as final in AbstractAdapterItem, which only stores the value.
     */
    void setPosition(int position);

    Item getItem(int index);
}
