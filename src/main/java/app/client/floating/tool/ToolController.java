/*
 * Shows a floating overlay window over other apps with a list of gift packs. start() inflates the
 * window, wires a RecyclerView adapter over the packs list, adds the window through WindowManager
 * and then requests page 1 of the category API; the callback refills packs and refreshes the
 * adapter. stop() removes the window, and a tap on any row calls stop(). isRunning() reports
 * whether a window is currently attached.
 */
package app.client.floating.tool;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import java.util.ArrayList;
import java.util.List;

import app.api.core.CallbackAdapter;
import app.api.request.CategoryApi;
import app.floating.gift.list.GiftItemViewHolder;
import app.framework.core.network.response.base.ApiResponse;
import app.gift.model.GiftPack;
import app.util.log.DpUtil;

/**
 * The floating tool: a window over other apps listing the gift packs, as the in-app list gets them.
 */
public class ToolController {
    private static final ToolController instance = new ToolController();
    /**
     * Backs the adapter; in this class it changes only in the success callback, which replaces its
     * whole content.
     */
    private final List<GiftPack> packs = new ArrayList<>();
    private View window;
    private RecyclerView.Adapter<GiftItemViewHolder> adapter;

    public static ToolController getInstance() {
        return instance;
    }

    public boolean isRunning() {
        return window != null;
    }

    /**
     * Call only while isRunning() is false: a second call replaces window, and stop() can then
     * remove only the newer one.
     */
    public void start() {
        App app = App.getAppInstance();
        window = app.inflateView(R.layout.layout_floating_tool);
        RecyclerView list = window.findViewById(R.id.floating_tool_list);
        list.setLayoutManager(new LinearLayoutManager(app));
        adapter = new RecyclerView.Adapter<GiftItemViewHolder>() {
            @Override
            public GiftItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new GiftItemViewHolder(App.getAppInstance().inflateViewInGroup(R.layout.floating_gift_item, parent));
            }

            @Override
            public void onBindViewHolder(GiftItemViewHolder holder, int position) {
                // Any tap on a row closes the whole overlay; the listener is set on every bind
                // because holders are reused across rows.
                holder.itemClickListener = (view, index, pack) -> stop();
                holder.bindItem(packs.get(position), position);
            }

            @Override
            public int getItemCount() {
                return packs.size();
            }
        };
        list.setAdapter(adapter);
        // Width comes from the app's dialog width and height is half the screen;
        // TYPE_APPLICATION_OVERLAY draws over other apps and needs the overlay permission, and
        // FLAG_NOT_FOCUSABLE leaves key input to the app beneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                app.computeDialogBounds(false)[0], DpUtil.getScreenHeight() / 2,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        windowManager().addView(window, params);
        loadPacks();
    }

    public void stop() {
        if (window != null) {
            windowManager().removeView(window);
            // Clearing window makes isRunning() false and lets start() run again.
            window = null;
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) App.getAppInstance().getSystemService(Context.WINDOW_SERVICE);
    }

    private void loadPacks() {
        CategoryApi api = new CategoryApi();
        api.setPage(1);
        api.setCallback(new CallbackAdapter<List<GiftPack>>() {
            @Override
            public void onSuccess(ApiResponse<List<GiftPack>> response) {
                // Cleared first so each load replaces the list; a null data leaves it empty.
                packs.clear();
                if (response.data != null) {
                    packs.addAll(response.data);
                }
                // The whole list was replaced, so the adapter is told to rebind everything.
                adapter.notifyDataSetChanged();
            }
        });
        api.load();
    }
}
