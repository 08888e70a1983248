package adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * interface to define a list with items inside of an item
 *
 */
public interface ItemList<Item extends AdapterItem<? extends RecyclerView.ViewHolder>> {

    List<Item> getItems();

    Item get(int i);

    int size();

    /**
     * Raw List type, so element types are not checked at compile time.
     */
    void addItems(List items, int length);

    void removeAt(int pos);

    void insertAll(int position, ArrayList prevModel);
}
