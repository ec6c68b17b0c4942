/*
 * Each test runs between startStub and stopStub, so every test gets its own server and fresh
 * addresses. The helpers work together: storeKeys gives GetVideoAsyncTask a key, waitFor pumps the
 * main looper while network threads answer, and count and texts read the outcome off a
 * RecyclerView.
 */
package com.dorlevex.videos;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlevex.videos.parsing.Constants;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/** Starts the stub servers, points the app at them and does the device's FirebaseInitProvider step. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer stub;
    protected Context context;

    @Before
    public void startStub() throws IOException {
        stub = new StubServer(0);
        // Both addresses are static, and ApiClient reads BASE_URL when it builds a client, so
        // setting them before any screen starts routes calls to the stub.
        Constants.BASE_URL = stub.url();
        Constants.YOUTUBE_ROOT_URL = stub.url();
        context = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(context);
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** What a finished registration leaves behind. */
    protected void storeKeys() {
        new SessionManager(context).storeAPIKeys(Collections.singleton("stub-key-1"));
    }

    /** Runs the main looper until the condition holds, letting network answers arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        // A fifteen-second ceiling, after which the test fails instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Idling runs main-thread work posted by finished background calls, and the short
            // sleep gives those threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static int count(RecyclerView list) {
        // A list without an adapter counts as empty, so polling can begin before the screen sets
        // one.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The texts of the view with this id in each card on screen. */
    protected static List<String> texts(RecyclerView list, int id) {
        // Idles first so pending layout and binding are done; only cards laid out as children are
        // read, not every adapter item.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            texts.add(((TextView) card.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
