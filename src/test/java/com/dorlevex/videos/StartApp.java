/*
 * Drives a full app start under Robolectric with native graphics on a 360x640dp xhdpi screen. It
 * builds SplashActivity, takes the service intent it started and runs it through
 * RegistrationIntentService, waits for stored API keys, then builds MainActivity from the intent
 * the splash started. For each bottom navigation item it selects that screen, prints the toolbar
 * title and the visible texts, and renders the whole window to target/screen-N.png.
 */
package com.dorlevex.videos;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlevex.videos.notification.RegistrationIntentService;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as a device would, under Robolectric, against the stub servers (the README's
 * start command): the launcher SplashActivity, the registration service it starts, then the main
 * screen. Prints what each screen shows and saves target/screen-*.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws IOException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric records the intent passed to startService instead of running the service, so
        // the next step creates the service and hands it that intent by hand.
        Intent service = shadowOf(splash).getNextStartedService();
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
        // Non-empty stored keys show that the registration answer has been saved; MainActivity is
        // built only after that, so its searches carry a key.
        waitFor(() -> !new SessionManager(context).getAPIKeys().isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Waiting for the first cards makes the first printout and screenshot show a filled list
        // rather than an empty one.
        waitFor(() -> count(main.findViewById(R.id.recyclerViewVideo)) > 0);

        Menu screens = ((BottomNavigationView) main.findViewById(R.id.navigation)).getMenu();
        for (int i = 0; i < screens.size(); i++) {
            // Item 0 is the screen MainActivity opens on, so only later items are selected; idling
            // the main looper runs the queued fragment switch before anything is read.
            if (i > 0) {
                ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(screens.getItem(i).getItemId());
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("==== " + screens.getItem(i).getTitle() + " (title: "
                    + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle() + ") ====");
            print(main.findViewById(R.id.container), "");
            // The decor view covers the toolbar and navigation as well as the container; under
            // these qualifiers the screen is 720x1280 pixels (360x640dp at 2x).
            View root = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target directory must already exist, or FileOutputStream throws and the test
            // fails.
            try (FileOutputStream out = new FileOutputStream("target/screen-" + i + ".png")) {
                // PNG is lossless, so the quality value 100 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** The shown texts, one line per card or view. */
    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // An empty TextView is not a ViewGroup either, so it prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            // Children of a RecyclerView are cards: each gets a "-" line and its texts two spaces
            // deeper, e.g. "-" then "  Salami Pizza and Olive Pizza".
            String inner = view.getParent() instanceof RecyclerView ? indent + "  " : indent;
            if (!inner.equals(indent)) System.out.println(indent + "-");
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), inner);
            }
        }
    }
}
