/*
 * Keeps an ordered list of page fragments and the index of the selected one, which is read from
 * the arguments on top of the title and loading flags. Lookups, loading and hidden-state
 * notifications all target the fragment at currentIndex and catch any exception, so an empty list
 * or an out-of-range index yields null or does nothing.
 */
package app.ui.paging;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.build.StringDecoder;
import app.ui.dialog.MvpBaseFragment;
import app.framework.core.view.base.FragmentPagerView;

public class FragmentPagerPresenter<IModelImp extends FragmentPagerView> extends TitleLoadingPresenter<IModelImp> {
    public List<MvpBaseFragment> fragments;
    public int currentIndex;

    public FragmentPagerPresenter() {
        super();
        fragments = new ArrayList<>();
        currentIndex = 0;
    }

    @Override
    public void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        // The index set by the constructor, 0, is kept when the key is absent.
        currentIndex = arguments.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), currentIndex);

    }

    public void addFragment(MvpBaseFragment fragment) {
        fragments.add(fragment);
    }

    public int getFragmentCount() {
        return fragments.size();
    }

    public void clearFragments() {
        fragments.clear();
    }

    public List<MvpBaseFragment> getFragments() {
        return fragments;
    }

    /**
     * Because of erasure the cast is unchecked here; a wrong T fails at the caller's assignment,
     * not inside this try.
     */
    @SuppressWarnings("unchecked")
    public <T extends MvpBaseFragment> T getCurrentFragment() {
        try {
            return (T) fragments.get(currentIndex);
        } catch (Exception e) {
            return null;
        }
    }

    public void loadCurrentFragment() {
        try {
            fragments.get(currentIndex).loadData();

        } catch (Exception e) {
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * No bounds check: an index of 3 with two fragments makes the current-fragment methods return
     * null or do nothing.
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public void notifyHiddenChanged(boolean hidden) {
        try {
            ((Fragment) fragments.get(currentIndex)).onHiddenChanged(hidden);
        } catch (Exception e) {
        }
    }
}
