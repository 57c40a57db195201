package me.drakeet.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the MultiType library (4.0.0 on AndroidX RecyclerView), which is not served in the
 * form the app's binders use: creates and binds the views of one item class for a MultiTypeAdapter.
 */
public abstract class ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {

    MultiTypeAdapter adapter;

    @NonNull
    protected abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    protected abstract void onBindViewHolder(@NonNull VH holder, @NonNull T item);

    /**
     * The holder's position in the adapter's items.
     */
    protected final int getPosition(@NonNull RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    /**
     * The adapter that this binder is registered with.
     */
    @NonNull
    protected final MultiTypeAdapter getAdapter() {
        return adapter;
    }
}
