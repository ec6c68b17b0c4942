/*
 * Wraps one private SharedPreferences file named session. Each store method writes a single key
 * with apply, and each getter reads a key back with a fallback for when it is missing. Instances
 * share state only through that file, so a SessionManager built anywhere sees what another one
 * stored.
 */
package com.dorlevex.videos;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Set;

/**
 * Keeps the push token and the settings the backend sends at registration in SharedPreferences.
 */
public class SessionManager {
    public static final String PREF_NAME = "session";
    public static final String KEY_TOKEN = "token", KEY_API_KEYS = "api_keys", KEY_PRIVACY = "privacy",
            KEY_EMAIL = "email", KEY_YOUTUBE_PARTS = "youtube_parts", KEY_ADS = "ads",
            KEY_FORCE_UPDATE = "force_update";
    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a getter
     * called right after already sees the new value.
     */
    public void storeToken(String token) {
        pref.edit().putString(KEY_TOKEN, token).apply();
    }

    public String getToken() {
        // Null when no token has been stored yet.
        return pref.getString(KEY_TOKEN, null);
    }

    public void storeAPIKeys(Set<String> keys) {
        pref.edit().putStringSet(KEY_API_KEYS, keys).apply();
    }

    public Set<String> getAPIKeys() {
        // With no stored keys this yields an empty, unmodifiable set rather than null, so callers
        // can iterate without a null check.
        return pref.getStringSet(KEY_API_KEYS, Collections.<String>emptySet());
    }

    public void storePrivacyPolicy(String privacy) {
        pref.edit().putString(KEY_PRIVACY, privacy).apply();
    }

    public void storeEmail(String email) {
        pref.edit().putString(KEY_EMAIL, email).apply();
    }

    public void storeYoutubeParts(String parts) {
        pref.edit().putString(KEY_YOUTUBE_PARTS, parts).apply();
    }

    public String getYoutubeParts() {
        // Falls back to these three parts when registration has stored none.
        return pref.getString(KEY_YOUTUBE_PARTS, "snippet,contentDetails,statistics");
    }

    public void storeAds(boolean isAds) {
        pref.edit().putBoolean(KEY_ADS, isAds).apply();
    }

    public void storeForceUpdate(boolean forceUpdate) {
        pref.edit().putBoolean(KEY_FORCE_UPDATE, forceUpdate).apply();
    }
}
