/*
 * Maps each position to a header view or an item. Headers sit first and get negative view types,
 * while items share type 0.
 */
package app.widget.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base: header views first, then one row per item.
 */
public abstract class ItemAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<T> items = new ArrayList<>();
    private final List<View> headers = new ArrayList<>();

    public abstract RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType);

    public abstract void bindItem(RecyclerView.ViewHolder holder, T item, int position);

    public void setItems(List<T> items) {
        // Keeps the given list itself, so later changes to it show after a notify call.
        this.items = items;
        notifyDataSetChanged();
    }

    public void addHeader(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return headers.size() + items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: header 0 has type -1 and header 2 has -3; onCreateViewHolder turns -3 back into
        // index 2.
        return position < headers.size() ? -1 - position : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 0) {
            return new RecyclerView.ViewHolder(headers.get(-1 - viewType)) {
            };
        }
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example: with 2 headers, position 5 binds item 3; header rows are never bound.
        int index = position - headers.size();
        if (index >= 0) {
            bindItem(holder, items.get(index), index);
        }
    }
}
