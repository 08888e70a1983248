package adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * interface to define an adapter item
 *
 */
public interface AdapterItem<VH extends RecyclerView.ViewHolder> extends Identifiable {

    void onViewAttached(VH holder);

    void onViewDetached(VH holder);

    void onDetached();

    void onViewRecycled(VH holder);

    /**
     * Takes the base ViewHolder type, not VH, so implementations may need a cast.
     */
    void onFailedToRecycleView(RecyclerView.ViewHolder holder);

    /**
     * @return the type of this item
     */
    int getType();

    /**
     * binds this item to an viewHolder and add optional a list of payloads
     */
    void bindView(VH holder, List<? extends Object> payloads);

    /**
     * defines if this item is enabled
     */
    boolean isEnabled();
}
