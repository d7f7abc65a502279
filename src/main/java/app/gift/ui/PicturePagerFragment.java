/*
 * Shows a swipeable set of detail pictures with an index label. start packs the pictures and the
 * starting position into an intent. readArguments copies that list into pictures and moves the
 * pager. setupViews builds the adapter over that same list object, so items added later appear
 * once notifyDataSetChanged runs. Every page change goes through updateIndex, which keeps
 * currentPosition and the label in step.
 */
package app.gift.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralrivia.cctool.activity.BaseActivity;
import com.ralrivia.danke.R;

import java.util.ArrayList;
import java.util.List;

import app.build.StringDecoder;
import app.gift.adapter.ImagePagerAdapter;
import app.gift.model.GiftDetailItem;
import app.launch.ActivityLauncher;
import app.ui.dialog.BaseFragment;

public class PicturePagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener, ImagePagerAdapter.ImageActionListener {

    private ViewPager viewPager;
    private TextView indexText;
    /**
     * Created at declaration and only ever added to, so the adapter and readArguments work on one
     * shared list.
     */
    private List<GiftDetailItem> pictures = new ArrayList<>();
    private ImagePagerAdapter adapter;
    private int currentPosition;



    public static void start(Context context, ArrayList<GiftDetailItem> pictures, int position) {
        Intent intent = new Intent();
        // The target activity class is set here; a boolean and an integer extra go alongside the
        // pictures and the start position.
        intent.setClass(context, BaseActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), pictures);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), position);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        ActivityLauncher.start(context, PicturePagerFragment.class, intent);
    }

    private void updateIndex(int position) {
        currentPosition = position;
        // The label is one-based: position 0 of five pictures is formatted with 1 and 5.
        indexText.setText(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                (position + 1), pictures.size()));
    }

    @Override
    public void onVisible() {
        loadOnVisible();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_picture;
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // The label is redrawn for the stored position before the adapter refreshes its pages.
        updateIndex(currentPosition);
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getPageKey() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public void readArguments() {
        super.readArguments();
        Bundle args = getArguments();
        @SuppressWarnings("unchecked")
        List<GiftDetailItem> newItems = (List<GiftDetailItem>) args.getSerializable(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // A missing list leaves pictures as they were; a missing position falls back to 0.
        if (newItems != null) {
            pictures.addAll(newItems);
        }
        currentPosition = args.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void onOutsideTap() {
        // do nothing
    }

    @Override
    public void onItemLongClick(int position) {

    }

    @Override
    public void setupViews(LayoutInflater inflater, View container) {
        super.setupViews(inflater, container);
        viewPager = container.findViewById(R.id.layout_viewpager);
        indexText = container.findViewById(R.id.fragment_picture_index);
        adapter = new ImagePagerAdapter(activity, pictures, this);
        viewPager.setAdapter(adapter);
        // This fragment listens for page changes so that onPageSelected can refresh the label.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
