package adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ViewHolderListener;

import java.util.List;

/**
 * interface to provide the item groups
 *
 */
public interface ItemGroups<Item extends AdapterItem<? extends RecyclerView.ViewHolder>> {
    /**
     * the viewholder itemGroups for this item
     */
    List<ViewHolderListener<Item>> getItemGroups();
}
