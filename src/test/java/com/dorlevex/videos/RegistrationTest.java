/*
 * Exercises registration against the stub. register runs RegistrationIntentService's work on the
 * test thread and returns the form fields the stub recorded, and stub.settings is edited
 * beforehand to shape the answer. The tests check the sent fields and the stored settings, the ads
 * and force-update rules case by case, and that a different app_id stores nothing. They also check
 * that both kinds of push message post a notification.
 */
package com.dorlevex.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dorlevex.videos.notification.CustomFirebaseMessagingService;
import com.dorlevex.videos.notification.RegistrationIntentService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

public class RegistrationTest extends AppTest {

    private SharedPreferences prefs() {
        // Reads the same file SessionManager writes, directly, so a test can tell a missing key
        // from a default.
        return context.getSharedPreferences(SessionManager.PREF_NAME, 0);
    }

    /** Runs the registration as the device runs the started service, until the backend has answered. */
    private Map<String, String> register() {
        // Cleared first so the wait below can be met only by this run's request.
        stub.registrations.clear();
        // handleIntent runs the service's work on the test thread, as the started service would on
        // its worker thread.
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent()).create().handleIntent();
        waitFor(() -> !stub.registrations.isEmpty());
        return stub.registrations.values().iterator().next();
    }

    @Test
    public void newTokenIsSentAndTheAnswerStored() {
        // onNewToken has to leave the token where the registration that follows reads it, since
        // that registration sends it.
        Robolectric.buildService(CustomFirebaseMessagingService.class).create().get().onNewToken("token-1");
        Map<String, String> sent = register();
        assertEquals("token-1", sent.get("token"));
        // app_id comes from Constants.APP_ID, and device_type is fixed to android.
        assertEquals("1", sent.get("app_id"));
        assertEquals("android", sent.get("device_type"));
        // Storing happens after the request returns, so the test waits until force_update is
        // present before reading the other values.
        waitFor(() -> prefs().contains(SessionManager.KEY_FORCE_UPDATE));

        assertEquals(new HashSet<>(Arrays.asList("stub-key-1", "stub-key-2")), prefs().getStringSet(SessionManager.KEY_API_KEYS, null));
        assertEquals("https://example.com/pizza-recipes/privacy", prefs().getString(SessionManager.KEY_PRIVACY, null));
        assertEquals("support@example.com", prefs().getString(SessionManager.KEY_EMAIL, null));
        assertEquals("snippet,contentDetails,statistics", prefs().getString(SessionManager.KEY_YOUTUBE_PARTS, null));
        assertTrue(prefs().getBoolean(SessionManager.KEY_ADS, false));
        assertFalse(prefs().getBoolean(SessionManager.KEY_FORCE_UPDATE, true));
    }

    @Test
    public void adsAndForceUpdateFollowTheirRules() {
        JsonObject result = stub.settings.getAsJsonObject("result");
        // is_ads, force_update, latest_version_code (installed: 1) -> ads, force update
        String[][] cases = {{"no", "yes", "2", "false", "true"}, {"Yes", "yes", "1", "false", "false"}, {"yes", "no", "5", "true", "false"}};
        // Traced: "Yes" is not "yes", so the second case has no ads, and its latest version 1 is
        // not above the installed 1, so no update is forced; the third case has ads but
        // force_update is "no"; only the first forces an update, with yes and version 2 above 1.
        for (String[] c : cases) {
            // commit clears synchronously, so the wait below can be met only by this round's
            // answer.
            prefs().edit().clear().commit();
            result.addProperty("is_ads", c[0]);
            result.addProperty("force_update", c[1]);
            result.addProperty("latest_version_code", c[2]);
            register();
            waitFor(() -> prefs().contains(SessionManager.KEY_FORCE_UPDATE));
            assertEquals(Arrays.toString(c), Boolean.parseBoolean(c[3]), prefs().getBoolean(SessionManager.KEY_ADS, false));
            assertEquals(Arrays.toString(c), Boolean.parseBoolean(c[4]), prefs().getBoolean(SessionManager.KEY_FORCE_UPDATE, false));
        }
    }

    @Test
    public void otherStatusLeavesStoredValuesAlone() throws InterruptedException {
        // An answer with a different app_id has to leave earlier values untouched and store no
        // keys.
        stub.settings.addProperty("app_id", "another-app");
        new SessionManager(context).storePrivacyPolicy("kept");
        register();
        // Nothing signals that storing was skipped, so a short sleep gives any write time to land
        // before the checks.
        Thread.sleep(300);
        assertEquals("kept", prefs().getString(SessionManager.KEY_PRIVACY, null));
        assertFalse(prefs().contains(SessionManager.KEY_API_KEYS));
    }

    @Test
    public void dataAndNotificationMessagesEachPostANotification() {
        CustomFirebaseMessagingService service = Robolectric.buildService(CustomFirebaseMessagingService.class).create().get();
        NotificationManager manager = context.getSystemService(NotificationManager.class);

        Bundle data = new Bundle();
        data.putString("title", "New video");
        data.putString("body", "Pan pizza in ten minutes");
        service.onMessageReceived(new RemoteMessage(data));
        // A data message posts under id 100 with big-text style, and its tap intent opens
        // SplashActivity.
        Notification posted = shadowOf(manager).getNotification(100);
        assertEquals("New video", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pan pizza in ten minutes", posted.extras.getString(Notification.EXTRA_BIG_TEXT));
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());

        Bundle notification = new Bundle();
        // gcm.n.e together with the gcm.notification keys makes this a notification message, so
        // its getNotification is non-null.
        notification.putString("gcm.n.e", "1");
        notification.putString("gcm.notification.title", "Weekend special");
        notification.putString("gcm.notification.body", "Neapolitan dough");
        service.onMessageReceived(new RemoteMessage(notification));
        // Both messages use id 100, so the second replaces the first and a single notification
        // remains.
        assertEquals(1, shadowOf(manager).size());
        posted = shadowOf(manager).getNotification(100);
        assertEquals("Weekend special", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Neapolitan dough", posted.extras.getString(Notification.EXTRA_TEXT));
    }
}
