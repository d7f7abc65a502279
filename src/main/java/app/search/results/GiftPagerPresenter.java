/*
 * Tab presenter for gift categories; resetCategories drops all tab fragments and goes back to the
 * first tab.
 */
package app.search.results;

import app.build.contract.PagerView;
import app.ui.paging.FragmentPagerPresenter;

/**
 * Keeps the gift tabs' fragments.
 */
public class GiftPagerPresenter extends FragmentPagerPresenter<PagerView> {

    public void resetCategories() {
        clearFragments();
        setCurrentIndex(0);
    }
}
