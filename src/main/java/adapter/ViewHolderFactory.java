/*
 * Defines one method that builds a view holder from a parent ViewGroup.
 */
package adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderFactory<VH extends RecyclerView.ViewHolder> {

    VH createViewHolder(ViewGroup parent);
}
