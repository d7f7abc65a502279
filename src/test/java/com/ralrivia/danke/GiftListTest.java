/*
 * Drives the gift list screens against the backend. It covers a search typed into the home box,
 * loading the second page by scrolling, the empty-answer hint, a pager with a tab for each saved
 * record, and how PageListPresenter wraps a plain list answer into a page. The static helpers
 * host, hostList, names and findText are shared with GiftScreensTest. Each test waits for a
 * bean-list size that shows the backend's answer has arrived.
 */
package com.ralrivia.danke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.ralrivia.cctool.activity.BaseActivity;
import com.ralrivia.cctool.activity.InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.download.store.DownloadStore;
import app.framework.core.network.response.base.ApiResponse;
import app.framework.core.network.response.base.ApiResult;
import app.framework.core.view.base.PageView;
import app.gift.model.GiftPack;
import app.gift.ui.GiftListFragment;
import app.gift.ui.GiftPagerFragment;
import app.home.fragment.HomeFragment;
import app.model.Record;
import app.ui.paging.PageListPresenter;

@RunWith(RobolectricTestRunner.class)
public class GiftListTest extends AppTestSupport {

    /** Hosts the fragment the way BaseActivity hosts a page, with the given arguments. */
    static <F extends Fragment> F host(F fragment, Bundle arguments) {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        fragment.setArguments(arguments);
        // commitNow attaches the fragment synchronously, so its view exists when host returns;
        // idle then runs the work its creation posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    static GiftListFragment hostList() {
        GiftListFragment fragment = new GiftListFragment();
        // The arguments come from the fragment's own newArguments, so they match the keys the
        // fragment reads.
        return host(fragment, fragment.newArguments(null, false));
    }

    static List<String> names(GiftListFragment fragment) {
        List<String> names = new ArrayList<>();
        for (Object pack : fragment.getBeanList()) {
            // Every bean is cast to GiftPack, so a list holding any other type fails here with a
            // ClassCastException.
            names.add(((GiftPack) pack).packName);
        }
        return names;
    }

    static View findText(View view, CharSequence text) {
        // A depth-first search for the first visible TextView whose text equals the given text
        // exactly. Only TextViews are checked for visibility, so a hidden group is still searched
        // into.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && text.toString().contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void searchTypedInTheHomeBoxReachesCategoryApiAndListsTheAnswer() throws Exception {
        standInHiddenNetworkValues();
        InitActivity activity = startApp().get();
        HomeFragment home = (HomeFragment) activity.getFragment();
        // The pager only appears in the home fragment's frame later, so the test waits for it
        // rather than reading it at once.
        waitUntil(() -> home.getChildFragmentManager().findFragmentById(R.id.layout_frame) instanceof GiftPagerFragment);
        GiftPagerFragment pager = (GiftPagerFragment) home.getChildFragmentManager().findFragmentById(R.id.layout_frame);
        GiftListFragment first = (GiftListFragment) pager.presenter.getFragments().get(0);
        // Ten beans is one full page at the page size of 10 that the requests send.
        waitUntil(() -> first.getBeanList().size() == 10);

        EditText box = activity.findViewById(R.id.fragment_home_rechange_search_word);
        box.setText("keys");
        // Sends the search action the way the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first tab's list is replaced by the two packs whose names contain the word.
        waitUntil(() -> names(first).equals(List.of("Daily keys", "Night keys")));
        // Every tab loads its list when the pager is built; the search is the one request with a word.
        JSONObject request = backend.requests.stream().filter(r -> r.containsKey("searchValue")).findFirst().get();
        // The search asks for page 1 again, keeps the page size of 10 and carries the word as
        // searchValue.
        assertEquals("keys", request.getString("searchValue"));
        assertEquals("1", request.getString("page"));
        assertEquals("10", request.getString("page_size"));
        assertEquals("danke", request.getString("apiKey"));
    }

    @Test
    public void scrollingToTheEndLoadsTheSecondPage() throws Exception {
        standInHiddenNetworkValues();
        GiftListFragment fragment = hostList();
        waitUntil(() -> fragment.getBeanList().size() == 10);
        // A scroll far past the end reaches the last row, which asks for page 2; the list grows
        // from 10 to 12 when that page adds two packs.
        fragment.recyclerView.scrollBy(0, 100000);
        waitUntil(() -> fragment.getBeanList().size() == 12);
        // The newest request the backend received is the page-2 load.
        assertEquals("2", backend.requests.get(backend.requests.size() - 1).getString("page"));
    }

    @Test
    public void emptyAnswerShowsTheNoDataHint() throws Exception {
        standInHiddenNetworkValues();
        GiftListFragment fragment = hostList();
        waitUntil(() -> fragment.getBeanList().size() == 10);
        // A word that no pack contains makes the backend answer with an empty list.
        fragment.search("no such pack");
        // findText matches only visible views, so this waits until the no-data hint is actually
        // shown.
        waitUntil(() -> findText(fragment.getView(), app.getString(R.string.data_none)) != null);
        assertTrue(fragment.getBeanList().isEmpty());
    }

    @Test
    public void pagerHasATabPerSavedRecordAndSearchesTheSelectedTab() throws Exception {
        standInHiddenNetworkValues();
        Record daily = new Record();
        daily.id = "1";
        daily.name = "Daily";
        Record events = new Record();
        events.id = "2";
        events.name = "Events";
        DownloadStore.getInstance().saveTaskList(List.of(daily, events));
        GiftPagerFragment pager = host(new GiftPagerFragment(), new Bundle());
        // Two saved records give three fragments, one more than the number of records.
        assertEquals(3, pager.presenter.getFragmentCount());
        assertNotNull(findText(pager.getView(), "Events"));

        GiftListFragment third = (GiftListFragment) pager.presenter.getFragments().get(2);
        // Index 2 is the tab for the second record, Events, and it loads its own list as soon as
        // the pager is built.
        waitUntil(() -> third.getBeanList().size() == 10);

        // The keyword is set first, so selecting the tab afterwards searches that tab with it.
        pager.updateKeyword("coins");
        pager.selectTab(2);
        // The tab's list is replaced by the answer to the keyword: packs whose text holds it.
        waitUntil(() -> !third.getBeanList().isEmpty() && third.getBeanList().stream().allMatch(item ->
                (((GiftPack) item).packName + " " + ((GiftPack) item).description).toLowerCase().contains("coins")));
        assertEquals(2, pager.presenter.getCurrentIndex());
        // The newest request carries the keyword, which shows that selecting the tab sent a
        // search.
        assertEquals("coins", backend.requests.get(backend.requests.size() - 1).getString("searchValue"));
        assertNotNull(findText(third.getView(), names(third).get(0)));
    }

    @Test
    public void plainListAnswerKeepsItsCountAndPageSizeWhenWrappedIntoAPage() {
        List<ApiResponse<ApiResult<String>>> pages = new ArrayList<>();
        // The anonymous presenter records each page result instead of showing it, so the test sees
        // exactly what listCallback produced.
        PageListPresenter<PageView, String> presenter = new PageListPresenter<PageView, String>() {
            @Override
            public void onPageResult(ApiResponse<ApiResult<String>> bean, boolean refresh) {
                pages.add(bean);
            }
        };
        ApiResponse<List<String>> answer = new ApiResponse<>();
        answer.data = List.of("a", "b", "c");
        answer.currentPage = 1;
        answer.pageSize = 10;
        // Calls the callback directly, with no request made. The plain list of 3 comes out as a
        // page with totalCount 3 and the answer's pageSize of 10.
        presenter.listCallback.onSuccess(answer);
        assertEquals(3, pages.get(0).data.totalCount);
        assertEquals(10, pages.get(0).data.pageSize);
    }
}
