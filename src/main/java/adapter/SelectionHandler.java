package adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * interface to define the selectable behavior for an item
 *
 */
public interface SelectionHandler<Item extends AdapterItem<? extends RecyclerView.ViewHolder>> {

    /**
     * Selection and expansion are queried separately, by isSelected and isExpanded; nothing here
     * ties one to the other.
     */
    boolean isSelected();

    /**
     * @return true if the item could be selected
     */
    boolean isSelectable();

    /**
     * select this item
     */
    void select();

    /**
     * deselect this item
     */
    void deselect();

    /**
     * toggle the selection
     */
    void toggle();

    /**
     * expands the item
     */
    void expand();

    /**
     * collapse the item
     */
    void collapse();

    /**
     * clears the expanded items
     */
    void clear();

    /**
     * @return true if the item is expanded
     */
    boolean isExpanded();
}
