package adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The adapter that owns the items; click and touch hooks receive it as the event's source.
 */
public class FastAdapter<Item extends AdapterItem<? extends RecyclerView.ViewHolder>> {
}
