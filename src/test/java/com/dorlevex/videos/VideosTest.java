/*
 * Exercises the home screen's two video tabs against the stub server: listing and opening videos,
 * paging as the list is scrolled until no page token comes back, the offline error and its retry,
 * and the error text or toast when the server rejects requests or stops answering. Each test
 * stores keys, or leaves them out on purpose, before building MainActivity, then reaches each
 * tab's views through the ViewPager's fragment tags. waitFor is used for every condition that only
 * holds after a load has finished.
 */
package com.dorlevex.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class VideosTest extends AppTest {

    private MainActivity main;

    private View tab(int position) {
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so 0 is
        // the Relevance tab and 1 Mostly Viewed; a page not yet created gives null here and
        // getView throws NullPointerException.
        return home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPagerHome + ":" + position).getView();
    }

    private RecyclerView list(int position) {
        return tab(position).findViewById(R.id.recyclerViewVideo);
    }

    @Test
    public void homeTabsListPizzaVideosByRelevanceAndViewsAndOpenThem() {
        storeKeys();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabsHome);
        assertEquals("Relevance", tabs.getTabAt(0).getText());
        assertEquals("Mostly Viewed", tabs.getTabAt(1).getText());
        // Ten cards in each tab means one full first page per tab.
        waitFor(() -> count(list(0)) == 10 && count(list(1)) == 10);

        assertEquals("Salami Pizza and Olive Pizza", texts(list(0), R.id.txtTitle).get(0));
        assertEquals("8:50", texts(list(0), R.id.txtDuration).get(0));
        assertEquals("Pizza Recipes in Hindi: Tawa Pizza", texts(list(1), R.id.txtTitle).get(0));
        // Mostly Viewed is ordered by view count, highest first, so 890400 comes before 640100.
        assertEquals("890400 views", texts(list(1), R.id.txtViews).get(0));
        assertEquals("640100 views", texts(list(1), R.id.txtViews).get(1));

        // A card click opens the video with ACTION_VIEW on the YouTube watch URL built from its
        // id.
        list(1).getChildAt(0).performClick();
        Intent watch = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("https://www.youtube.com/watch?v=pzHindi0019", watch.getDataString());
    }

    @Test
    public void reachingTheLastCardLoadsNextPagesUntilThereIsNoToken() {
        storeKeys();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(0);
        waitFor(() -> count(list) == 10 && count(list(1)) == 10);
        // Showing the last card asks for the next page: 10 grows to 20, then to 25, the last five
        // matches, after which the stub sends no nextPageToken.
        list.scrollToPosition(9);
        waitFor(() -> count(list) == 20);
        list.scrollToPosition(19);
        waitFor(() -> count(list) == 25);
        // Counted after the last page arrived, so the final scroll can be shown to ask for nothing
        // more.
        int searches = stub.searches.get();
        list.scrollToPosition(24);
        // A title from the last page being bound proves the scroll reached the end before the
        // count is checked.
        waitFor(() -> texts(list, R.id.txtTitle).contains("Russian Pizza with Sausage"));
        assertEquals(25, count(list));
        assertEquals(searches, stub.searches.get());
    }

    @Test
    public void offlineShowsErrorAndRetryLoadsOnceOnline() {
        storeKeys();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the app shows the connection error without calling the server,
        // and a retry click stays offline too.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        TextView error = tab(0).findViewById(R.id.txtError);
        assertEquals("Can't Connect to server.Please check your internet connection", error.getText().toString());
        assertEquals(View.VISIBLE, tab(0).findViewById(R.id.layoutError).getVisibility());
        tab(0).findViewById(R.id.btnError).performClick();
        assertEquals(0, stub.searches.get());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The saved network info is restored and the activity paused and resumed before the second
        // retry click.
        controller.pause().resume();
        tab(0).findViewById(R.id.btnError).performClick();
        waitFor(() -> count(list(0)) == 10);
        assertEquals(View.GONE, tab(0).findViewById(R.id.layoutError).getVisibility());
    }

    @Test
    public void failingServerEndsInErrorTextOrToast() {
        // No API key: the API answers with an error, retried once, then the error text.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The give-up text differs from the offline text only in its ending.
        String gaveUp = "Can't Connect to server.Please try again later";
        waitFor(() -> ((TextView) tab(0).findViewById(R.id.txtError)).getText().toString().equals(gaveUp)
                && ((TextView) tab(1).findViewById(R.id.txtError)).getText().toString().equals(gaveUp));
        assertEquals(View.GONE, list(0).getVisibility());
        // Four searches: two tabs, each asking once and retrying once, all rejected for lack of a
        // key; the stub counts rejected searches too.
        assertEquals(4, stub.searches.get());

        // A list that has cards: no answer at all three times, then the toast.
        storeKeys();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> count(list(0)) == 10);
        // Stopping the stub closes its port, so the next-page load triggered by showing the tenth
        // card cannot connect.
        stub.stop();
        list(0).scrollToPosition(9);
        waitFor(() -> gaveUp.equals(ShadowToast.getTextOfLatestToast()));
        // The cards already listed stay, and the list stays visible instead of giving way to the
        // error layout.
        assertEquals(10, count(list(0)));
        assertTrue(list(0).getVisibility() == View.VISIBLE);
    }
}
