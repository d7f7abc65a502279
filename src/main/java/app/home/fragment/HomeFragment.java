/*
 * Home screen of the app, which shows the current game item from DownloadStore and wires the
 * buttons for downloading, refreshing, copying social IDs, searching gifts and toggling the
 * floating tool. The presenter drives it through the PageView callbacks bindData, showGiftFragment
 * and showUpdateDialog. The child GiftPagerFragment is created lazily by showGiftFragment and
 * reused afterwards. search() hands the keyword to that child, so a search needs showGiftFragment
 * to have run first.
 */
package app.home.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.widget.icon.RatioImageView;
import com.ralrivia.danke.R;

import app.client.floating.tool.ToolController;
import app.build.StringDecoder;
import app.client.main.dialog.UpdateDialog;
import image.glide.ImageLoader;
import app.client.main.manager.DialogManager;
import app.download.task.DownloadManager;
import app.floatwindow.permission.OverlayPermissionUtils;
import app.download.store.DownloadStore;
import app.client.main.model.game.ItemBean;
import app.client.main.model.update.response.ResponseItem;
import app.build.presenter.list.ListPresenter;
import app.ui.dialog.BaseFragment;
import app.gift.ui.GiftPagerFragment;
import app.util.Analytics;
import app.util.IntentHelper;
import app.util.SoftKeyboard;
import app.util.UrlLauncher;
import lib.base.core.util.resourcekeys.ResourceKeys;
import app.client.main.view.home.PageView;

public class HomeFragment extends BaseFragment<ListPresenter> implements PageView {

    /**
     * Request code passed with the overlay permission request made from the tool toggle.
     */
    private static final int REQUEST_CODE_OVERLAY = 1001;
    /**
     * Null until the first showGiftFragment call; after that the same instance is refreshed
     * instead of being recreated.
     */
    private GiftPagerFragment giftFragment;
    private TextView subwayTitle;
    private TextView subwaySubtitle;
    private TextView officialNotice;
    private ImageView subwayIcon;
    private TextView rechargeNotice;
    private EditText searchInput;
    private View redeemCodeLayout;
    private TextView toolView;
    private RatioImageView coverImage;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public int getLoadingLayoutId() {
        return 0;
    }

    @Override
    public int getEmptyLayoutId() {
        return 0;
    }

    @Override
    public String getPageKey() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Trims the input, so "  abc " becomes "abc", passes it to the gift list, records an entry and
     * closes the soft keyboard.
     */
    private void search() {
        String keyword = searchInput.getText().toString().trim();
        giftFragment.updateKeyword(keyword);
        ResourceKeys.putEntry(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        SoftKeyboard.instance.hideSoftInputFromActivity(activity);
    }


    @Override
    public boolean onBackPressed() {
        // Clears the app-wide debug flag before the default back handling; the return value of
        // super decides whether the back press is consumed.
        App.getAppInstance().setDebug(false);
        return super.onBackPressed();
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View rootView) {
        super.onViewCreated(inflater, rootView);
        // Explicit cast because the field is typed as RatioImageView, while the other lookups rely
        // on generic inference.
        coverImage=(RatioImageView) rootView.findViewById(R.id.fragment_home_header_cover);
        subwayIcon = rootView.findViewById(R.id.fragment_home_subway_icon);
        subwayTitle = rootView.findViewById(R.id.fragment_home_subway_title);
        subwaySubtitle = rootView.findViewById(R.id.fragment_home_subway_subtitle);
        officialNotice = rootView.findViewById(R.id.fragment_home_guanfang_notice);
        rechargeNotice = rootView.findViewById(R.id.fragment_home_rechange_notice);
        searchInput = rootView.findViewById(R.id.fragment_home_rechange_search_word);
        redeemCodeLayout = rootView.findViewById(R.id.fragment_home_rechange_redeem_code_title_layout);
        toolView = rootView.findViewById(R.id.fragment_home_tool);

        //下载游戏
        rootView.findViewById(R.id.fragment_home_subway_download).setOnClickListener(v -> {
            ResourceKeys.putEntry(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The URL comes from the current task; a null or empty URL makes the tap do nothing.
            String url = DownloadStore.getInstance().getTask().getDownloadUrl();
            if (!TextUtils.isEmpty(url)) {
                UrlLauncher.openUrl(activity, url);
            }
        });
        //刷新数据
        rootView.findViewById(R.id.fragment_home_subway_refresh).setOnClickListener(v -> {
            // Asks the presenter to reload, then records the refresh entry.
            presenter.loadData();
            ResourceKeys.putEntry(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        });
        //测试
        rootView.findViewById(R.id.fragment_home_test).setOnClickListener(v -> {
            // Test button that only triggers the presenter's retry path.
            presenter.onRetry();
        });
        //复制抖音id
        rootView.findViewById(R.id.fragment_home_douyin).setOnClickListener(v -> {
            ItemBean itemBean = DownloadStore.getInstance().getTask();
            ResourceKeys.putEntry(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Copies the item's Douyin ID and then shows a toast with that ID formatted into the
            // string resource.
            IntentHelper.copyToClipboard(activity, itemBean.douyinId, false);
            Analytics.getInstance().showToast(App.getAppInstance().getString(R.string.toast_copy_douyin, itemBean.douyinId));
        });
        //复制快手id
        rootView.findViewById(R.id.fragment_home_kuaishou).setOnClickListener(v -> {
            ItemBean itemBean = DownloadStore.getInstance().getTask();
            ResourceKeys.putEntry(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Same flow as the Douyin button, using the Kuaishou ID and its own toast text.
            IntentHelper.copyToClipboard(activity, itemBean.kuaishouId, false);
            Analytics.getInstance().showToast(App.getAppInstance().getString(R.string.toast_copy_kuaishou, itemBean.kuaishouId));
        });
        // Only afterTextChanged acts: once the field becomes empty, search runs with an empty
        // keyword, so clearing the text updates the gift list without pressing search.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    search();
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        rootView.findViewById(R.id.fragment_home_rechange_search_btn).setOnClickListener(v -> {
            search();
        });
        toolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the tool and sets the label to the action the next tap will perform.
                if (ToolController.getInstance().isRunning()) {
                    ToolController.getInstance().stop();
                    toolView.setText(R.string.text_start_tool);
                } else {
                    //检查悬浮窗权限
                    if (!OverlayPermissionUtils.canDrawOverlays(activity)) {
                        OverlayPermissionUtils.requestOverlayPermission(activity, REQUEST_CODE_OVERLAY);
                        return;
                    }
                    ToolController.getInstance().start();
                    toolView.setText(R.string.text_close_tool);
                }
            }
        });
    }

    @Override
    public void showUpdateDialog(ResponseItem item) {
        UpdateDialog dialog = new UpdateDialog(activity);
        // The dialog cannot be dismissed by touching outside it, so the user must pick cancel or
        // update.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(R.string.dlg_update_title);
        String content = item.content;
        // Null content becomes an empty string; otherwise the content is rendered as HTML.
        dialog.setContent(content == null ? "" : Html.fromHtml(content));
        dialog.setCancelText(R.string.dlg_cancel);
        dialog.setConfirmText(R.string.dlg_goto_update);
        dialog.setConfirmListener(v -> {
            // Confirming starts downloading the item that was passed to this dialog.
            DownloadManager.getInstance().startDownload(item);
        });
        // Display goes through DialogManager instead of calling show on the dialog directly.
        DialogManager.getInstance().show(activity, dialog);
    }

    @Override
    public void showGiftFragment() {
        // First call builds the child with a false boolean argument and adds it into layout_frame;
        // later calls only refresh it.
        if (giftFragment == null) {
            giftFragment = new GiftPagerFragment();
            Bundle arguments = new Bundle();
            arguments.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            giftFragment.setArguments(arguments);
            // initialize runs before the fragment is attached by addFragment.
            giftFragment.initialize();
            addFragment(R.id.layout_frame, giftFragment);
        } else {
            giftFragment.onRefresh();
        }
    }

    @Override
    public void bindData() {
        // With no current task the method returns early, so the views, including the tool button's
        // visibility, keep their previous state.
        ItemBean itemBean = DownloadStore.getInstance().getTask();
        if (itemBean == null) {
            return;
        }
        // The tool button becomes visible only once an item has been bound.
        toolView.setVisibility(View.VISIBLE);
        // Each text field falls back to a string resource when the item's value is null or empty.
        subwayTitle.setText(TextUtils.isEmpty(itemBean.title) ?
                App.getAppInstance().getString(R.string.text_game_name) : itemBean.title);
        subwaySubtitle.setText(TextUtils.isEmpty(itemBean.subtitle) ?
                App.getAppInstance().getString(R.string.text_game_download_notice) : itemBean.subtitle);
        // The official notice is rendered as HTML only when it comes from the item; the fallback
        // resource is shown as plain text.
        officialNotice.setText(TextUtils.isEmpty(itemBean.officialNotice) ?
                App.getAppInstance().getString(R.string.text_game_guanfang_notice) : Html.fromHtml(itemBean.officialNotice));
        // Unlike the official notice, the recharge notice is passed through Html.fromHtml in both
        // cases, including the fallback resource.
        rechargeNotice.setText(Html.fromHtml(TextUtils.isEmpty(itemBean.rechargeNotice) ? App.getAppInstance().getString(R.string.text_game_rechange_notice) : itemBean.rechargeNotice));

        // The icon URL is used both as the image and as its thumbnail, and icon_subway is shown if
        // loading fails.
        new ImageLoader.Builder().withContext(activity)
                .errorImage(R.drawable.icon_subway)
                .load(itemBean.iconUrl)
                .thumbnail(itemBean.iconUrl)
                .into(subwayIcon)
                .start();
        // The cover is loaded only for a non-empty URL; otherwise the image already in the view
        // stays.
        if(!TextUtils.isEmpty(itemBean.coverUrl)){
            ImageLoader.loadImageDefault(itemBean.coverUrl,coverImage);
        }
        // Prefills the search box; because the text is non-empty, the watcher above does not
        // trigger a search.
        if(!TextUtils.isEmpty(itemBean.keyword)){
            searchInput.setText(itemBean.keyword);
        }
    }
}
