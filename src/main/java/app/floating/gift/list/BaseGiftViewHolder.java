/*
 * Floating list row holder base: keeps the bound item and the row's context and carries a click
 * listener that its owner sets.
 */
package app.floating.gift.list;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of the floating list; it keeps the item it shows and tells a listener about clicks.
 */
public class BaseGiftViewHolder<T> extends RecyclerView.ViewHolder {
    public T data;
    public Context context;
    /**
     * Set from outside; this base class itself never calls it.
     */
    public OnItemClickListener<T> itemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClicked(View view, int position, T item);
    }

    public BaseGiftViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    public void bindItem(T item, int position) {
        data = item;
    }
}
