/*
 * Row holder base that remembers the last bound item and keeps the row's context for resource
 * lookups.
 */
package app.client.core.recycler.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder that keeps the item it shows.
 */
public class BaseHolder<T> extends RecyclerView.ViewHolder {
    public T item;
    public Context context;

    /**
     * The adapter argument is not kept.
     */
    public BaseHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        this.context = itemView.getContext();
    }

    public void bind(T item, int position) {
        this.item = item;
    }

    /**
     * Formats the string resource with args through the row's context.
     */
    public String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }
}
