/*
 * Adapter base that splits row work into two hooks: a subclass names the layout for each view type
 * and wraps the inflated view in a BaseHolder, which then binds each item.
 */
package app.client.core.recycler.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.widget.recycler.ItemAdapter;

/**
 * Adapter whose rows are inflated from a layout and bound by a {@link BaseHolder}.
 */
public abstract class BaseAdapter<T> extends ItemAdapter<T> {

    public abstract int getItemLayoutId(Context context, int viewType);

    public abstract BaseHolder<T> createViewHolder(View itemView, int viewType);

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Inflated with attachToRoot false so the RecyclerView, not this call, adds the row; the
        // parent still supplies the layout params.
        View itemView = LayoutInflater.from(context).inflate(getItemLayoutId(context, viewType), parent, false);
        return createViewHolder(itemView, viewType);
    }

    /**
     * The cast holds because every holder here comes from createViewHolder, which returns a
     * BaseHolder.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void bindItem(RecyclerView.ViewHolder holder, T item, int position) {
        ((BaseHolder<T>) holder).bind(item, position);
    }
}
