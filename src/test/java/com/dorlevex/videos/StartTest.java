/*
 * Checks the launch path: the splash starts RegistrationIntentService, starts the next activity
 * and finishes, and MainActivity built from that intent shows HomeTabFragment titled "Pizza
 * Recipes".
 */
package com.dorlevex.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorlevex.videos.notification.RegistrationIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void splashStartsRegistrationAndOpensHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // getNextStartedService and getNextStartedActivity take the oldest recorded intent off
        // Robolectric's queue, so each is read once.
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(splash).getNextStartedService().getComponent().getClassName());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeTabFragment);
        assertEquals("Pizza Recipes", main.getSupportActionBar().getTitle());
    }
}
