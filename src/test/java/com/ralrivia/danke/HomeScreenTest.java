package com.ralrivia.danke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ralrivia.cctool.activity.InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.gift.ui.GiftPagerFragment;
import app.home.fragment.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppTestSupport {

    @Test
    public void homeScreenShowsTheAppItemAndTheGiftTabs() throws Exception {
        standInHiddenNetworkValues();
        ActivityController<InitActivity> controller = startApp();
        InitActivity activity = controller.get();
        assertTrue(activity.getFragment() instanceof HomeFragment);
        TextView title = activity.findViewById(R.id.fragment_home_subway_title);
        waitUntil(() -> "Metro Runner".contentEquals(title.getText()));
        HomeFragment home = (HomeFragment) activity.getFragment();
        waitUntil(() -> home.getChildFragmentManager().findFragmentById(R.id.layout_frame) != null);
        assertTrue(home.getChildFragmentManager().findFragmentById(R.id.layout_frame) instanceof GiftPagerFragment);
    }
}
