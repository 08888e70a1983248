package adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function4;

/**
 * interface to define item click and long click listeners as {@link ClickCallback}
 *
 */
public interface ClickListeners<Item extends AdapterItem<? extends RecyclerView.ViewHolder>> {
    /**
     * @return the registered click listener to intercept clicks
     */
    Function4<View, PositionedItems<Item>, Item, Integer, Boolean> getOnClickListener();

    /**
     * the registered long click listener to intercept clicks
     */
    Function4<View, PositionedItems<Item>, Item, Integer, Boolean> getOnLongClickListener();
}
