/*
 * Drives favourites through the real screens. Toggles on Home's video list write and delete rows
 * through DBConnection, and rebinding shows the database state. The favourites tab then lists what
 * was saved, with the durations stored at save time, and its toggle removes rows. A second test
 * opens the empty tab and expects the no-data toast.
 */
package com.dorlevex.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class FavouritesTest extends AppTest {

    private static View favourite(RecyclerView list, int position) {
        return list.getChildAt(position).findViewById(R.id.btnFav);
    }

    @Test
    public void savedVideosAreListedAndRemoved() {
        storeKeys();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Fragment pages here are tagged android:switcher:<pager id>:<position>, so this finds the
        // fragment at position 1 inside Home.
        RecyclerView videos = home.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPagerHome + ":1").getView().findViewById(R.id.recyclerViewVideo);
        // Ten cards equal one search page of PAGE_SIZE.
        waitFor(() -> count(videos) == 10);
        DBConnection db = new DBConnection(context);
        // The first click saves the video, and a second click on the same card deletes it again.
        favourite(videos, 0).performClick();
        assertTrue(db.checkIsFav("pzHindi0019"));
        favourite(videos, 0).performClick();
        assertFalse(db.checkIsFav("pzHindi0019"));
        favourite(videos, 1).performClick();
        // Cards bound again show what checkIsFav says.
        videos.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((ToggleButton) favourite(videos, 0)).isChecked());
        assertTrue(((ToggleButton) favourite(videos, 1)).isChecked());
        // Card 0 is saved again last, so both videos end up stored.
        favourite(videos, 0).performClick();

        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_favourites);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView saved = main.findViewById(R.id.recyclerViewVideo);
        assertEquals(Arrays.asList("Bread Pizza on a Tawa", "Pizza Recipes in Hindi: Tawa Pizza"), texts(saved, R.id.txtTitle));
        // These are the strings formatted at save time, 238 and 602 seconds showing as 3:58 and
        // 10:02.
        assertEquals(Arrays.asList("3:58", "10:02"), texts(saved, R.id.txtDuration));

        // Removing the first saved card deletes its row, leaving one favourite both on screen and
        // in the database.
        favourite(saved, 0).performClick();
        assertEquals(Arrays.asList("Pizza Recipes in Hindi: Tawa Pizza"), texts(saved, R.id.txtTitle));
        assertFalse(db.checkIsFav("pzBreadP013"));
        assertEquals(1, db.getFavourites().size());
    }

    @Test
    public void emptyFavouritesShowTheToast() {
        // With a fresh database the tab has nothing to list and shows the toast.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_favourites);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Favourites", main.getSupportActionBar().getTitle());
        assertEquals("There is no data to display :(", ShadowToast.getTextOfLatestToast());
    }
}
