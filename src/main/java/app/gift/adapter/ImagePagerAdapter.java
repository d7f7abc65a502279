/*
 * Backs a ViewPager of zoomable images, one page per GiftDetailItem. initViews builds the
 * ZoomImageViews up front and keeps them in views. instantiateItem attaches the view for a
 * position, loads the item's url into it through ImageLoader, and wires tap and long-press to the
 * ImageActionListener. notifyDataSetChanged rebuilds those views before the pager refreshes, and
 * release drops all references.
 */
package app.gift.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import image.glide.ImageLoader;
import app.gift.model.GiftDetailItem;
import widget.photo.zoom.view.ZoomAttacher;
import widget.photo.zoom.view.ZoomImageView;

public class ImagePagerAdapter extends PagerAdapter {

    private List<GiftDetailItem> beans;

    private String title;

    /**
     * instantiateItem reads this list by position, so it needs at least as many entries as beans;
     * initViews keeps that true.
     */
    private ArrayList<ZoomImageView> views;

    private ImageActionListener action;

    private Context context;

    public ImagePagerAdapter(Context ctx, List<GiftDetailItem> beans, ImageActionListener action) {
        this.beans = beans;
        this.action = action;
        this.context = ctx;
        this.views = new ArrayList<>();
        initViews();
    }

    public interface ImageActionListener {

        void onTap();

        void onItemLongClick(int position);

        void onOutsideTap();

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached. It stays in views and is added again when its page comes
        // back.
        container.removeView((View) object);
    }

    @Override
    public int getCount() { return beans.size(); }

    // Always reports POSITION_NONE so every page is rebuilt on notifyDataSetChanged.
    @Override
    public int getItemPosition(Object object) { return (beans.size() >= 0) ? PagerAdapter.POSITION_NONE : PagerAdapter.POSITION_UNCHANGED; }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ZoomImageView photoView = views.get(position);
        container.addView(photoView);

        GiftDetailItem item = beans.get(position);
        // The url becomes the transition name that pairs this view in shared-element transitions.
        ViewCompat.setTransitionName(photoView, item.url);
        new ImageLoader.Builder().withContext(context)
                           .load(item.url)
                           .thumbnail(item.url)
                           .errorImage(0)
                           .into(photoView)
                           .start();
        // Taps on the photo and outside it both report onTap; onOutsideTap of ImageActionListener
        // is not called here.
        photoView.setOnPhotoTapListener(new ZoomAttacher.PhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (action != null) action.onTap();
            }

            @Override
            public void onOutsideTap() {
                if (action != null) action.onTap();
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (action != null) action.onItemLongClick(position);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        return photoView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Views are rebuilt first, so that instantiateItem, triggered by the refresh, indexes a
        // list sized to the new beans.
        initViews();
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) { return (view == object); }

    public void setTitle(String text) { this.title = text; }

    public void release() {
        action = null;
        if (beans != null) {
            // beans is the list given to the constructor, so clearing it also empties the caller's
            // list. The adapter cannot be used after this.
            beans.clear();
            beans = null;
        }
        if (views != null) {
            views.clear();
            views = null;
        }
        context = null;
    }

    public void initViews() {
        views.clear();
        ViewGroup.LayoutParams params;
        ZoomImageView imageView;
        int count = beans.size();
        // Two items get one extra page view.
        if (count == 2) count += 1;
        // With two items, views holds three while getCount still reports two, so instantiateItem
        // never requests the third view.
        for (int i = 0; i < count; i++) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView = new ZoomImageView(context);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            views.add(imageView);
        }
    }

}
