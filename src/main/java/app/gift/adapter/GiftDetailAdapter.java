/*
 * Shows each picture of a pack as a full-width ImageView; a tap asks the owning
 * BaseRecyclerFragment to open the picture at that position.
 */
package app.gift.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.gift.model.GiftDetailItem;
import app.ui.dialog.BaseRecyclerFragment;
import app.widget.recycler.ItemAdapter;
import image.glide.ImageLoader;

/**
 * The pictures of a gift pack, one per row; a tap opens the picture in the page that lists them.
 */
public class GiftDetailAdapter extends ItemAdapter<GiftDetailItem> {
    private BaseRecyclerFragment<?, GiftDetailItem> listener;

    public void setListener(BaseRecyclerFragment<?, GiftDetailItem> listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width and height from the image, with
        // adjustViewBounds keeping the aspect ratio.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        imageView.setAdjustViewBounds(true);
        // An empty anonymous holder, since the row is just the ImageView.
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, GiftDetailItem item, int position) {
        ImageLoader.loadImageDefault(item.url, (ImageView) holder.itemView);
        // The position is captured at bind time and the click listener is replaced on every bind;
        // without a listener set the tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.openPicture(position);
            }
        });
    }
}
