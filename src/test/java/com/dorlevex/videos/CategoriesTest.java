/*
 * Checks both category screens through MainActivity. open selects a navigation item, runs a second
 * of looper time, asserts the full count and then types into the toolbar search view, whose text
 * drives the adapter filter. The tests check titles, matched names, image visibility and the
 * started intent's extras. They also check that the lists survive recreation and that the category
 * video screen is fed by the stub.
 */
package com.dorlevex.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

public class CategoriesTest extends AppTest {

    /** Opens a screen from the bottom navigation, lets its banner ad load, and types into its search box. */
    private RecyclerView open(MainActivity main, int item, String search) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = main.findViewById(R.id.recyclerViewCategory);
        // These are the full counts before filtering: 40 for dishes and 8 for the types screen.
        assertEquals(item == R.id.nav_dishes ? 40 : 8, count(list));
        search(main, search);
        return list;
    }

    private static void search(MainActivity main, String text) {
        // setQuery with submit false only changes the text, so any filtering has to come from the
        // text-change path.
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, false);
    }

    @Test
    public void dishesFilterAndOpenTheirVideos() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The padded, capitalised query is expected to match as "garlic" does, leaving three names
        // in list order.
        RecyclerView list = open(main, R.id.nav_dishes, "  Garlic ");
        assertEquals("Dishes", main.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Cheese Garlic Bread", "Cheese Garlic Pizza", "Garlic Bread"), texts(list, R.id.txtCategory));
        // Dish entries carry a drawable, so their image stays visible.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imgCategory).getVisibility());

        // Card 1 is Cheese Garlic Pizza; its query is the name joined by '+', passed on unchanged.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CategorywiseVideoList.class.getName(), intent.getComponent().getClassName());
        assertEquals("Cheese+Garlic+Pizza", intent.getStringExtra("search_query"));
        assertEquals("Cheese Garlic Pizza", intent.getStringExtra("cat_name"));
    }

    @Test
    public void typesOfPizzaFilterAndOpenTheirVideos() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = open(main, R.id.nav_types, "tamil");
        assertEquals("Types of Pizza", main.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Pizza Recipes in Tamil"), texts(list, R.id.txtCategory));
        // Type entries use image id 0, so the image is gone.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.imgCategory).getVisibility());

        list.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("Pizza+Recipes+in+Tamil", intent.getStringExtra("search_query"));
    }

    /** A turned device recreates the screen, and the restored list resumes before its window is attached. */
    @Test
    public void dishesAndTypesShowAgainWhenTheScreenIsRecreated() {
        for (int item : new int[]{R.id.nav_dishes, R.id.nav_types}) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            open(controller.get(), item, "");
            // recreate passes saved state, so MainActivity skips adding Home, and the restored
            // category fragment has to rebuild its own list.
            MainActivity main = controller.recreate().get();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = main.findViewById(R.id.recyclerViewCategory);
            assertEquals(item == R.id.nav_dishes ? 40 : 8, count(list));
            // Garlic appears in three dish names and in no type name.
            search(main, "garlic");
            assertEquals(item == R.id.nav_dishes ? 3 : 0, count(list));
        }
    }

    @Test
    public void categoryVideosAreTitledTabbedAndClosedByTheUpArrow() {
        // The video task takes its key from the session, so one is stored before the screen
        // starts.
        storeKeys();
        Intent intent = new Intent(context, CategorywiseVideoList.class)
                .putExtra("search_query", "Pizza+Recipes+in+Tamil").putExtra("cat_name", "Pizza Recipes in Tamil");
        CategorywiseVideoList activity = Robolectric.buildActivity(CategorywiseVideoList.class, intent).setup().get();
        assertEquals("Pizza Recipes in Tamil", activity.getSupportActionBar().getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabsHome);
        assertEquals("Relevance", tabs.getTabAt(0).getText());
        assertEquals("Mostly Viewed", tabs.getTabAt(1).getText());
        RecyclerView list = activity.findViewById(R.id.recyclerViewVideo);
        // Videos arrive through the background task, so the test polls until the first page is
        // bound.
        waitFor(() -> count(list) > 0);
        assertEquals("Pizza Recipes in Tamil: Kadai Pizza", texts(list, R.id.txtTitle).get(0));

        // The up arrow arrives as android.R.id.home, and handling it must finish the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
