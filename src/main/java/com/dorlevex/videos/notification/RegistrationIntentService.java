/*
 * Registers this install with the app's server and caches the configuration that comes back.
 * onHandleIntent reads the FCM token that CustomFirebaseMessagingService stored. sendDatatoServer
 * sends that token through Retrofit together with the signing certificate fingerprint, the app ID,
 * the platform name, the Android ID and a device description. The asynchronous reply fills
 * SessionManager with the API keys, privacy policy, contact email, YouTube parts, and the ads and
 * force-update flags.
 */
package com.dorlevex.videos.notification;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.dorlevex.videos.SessionManager;
import com.dorlevex.videos.model.BeanSplash;
import com.dorlevex.videos.parsing.ApiClient;
import com.dorlevex.videos.parsing.ApiInterface;
import com.dorlevex.videos.parsing.Constants;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationIntentService extends IntentService {
    private static final String TAG = RegistrationIntentService.class.getSimpleName();
    private SessionManager sessionManager;
    private String android_id;
    String token;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        FirebaseInstanceId.getInstance();
        sessionManager = new SessionManager(getApplicationContext());
        token=sessionManager.getToken();

        Log.d(TAG, "FCM Registration Token: " + token);

        sendDatatoServer();
    }
    private void sendDatatoServer() {
        android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Manufacturer, model, release and the name of the VERSION_CODES field whose value is
        // SDK_INT, separated by spaces.
        String codeName = "";
        // Searches the public VERSION_CODES constants for the int equal to SDK_INT; on API 29 this
        // finds Q, giving "manufacturer model 10 Q". If several fields match, the last one wins,
        // and codeName stays empty if none match.
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                if (field.getType() == int.class && field.getInt(null) == Build.VERSION.SDK_INT) codeName = field.getName();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        String mobile_brand = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " "
                + codeName;

        // enqueue handles the reply asynchronously, so this method returns before any setting is
        // stored.
        Call<BeanSplash> call = ApiClient.getClient().create(ApiInterface.class).getIndex(Constants.getCertificateSHA1Fingerprint(getApplicationContext()),Constants.APP_ID,token,"android",android_id,mobile_brand);

        if (call != null) {
            call.enqueue(new Callback<BeanSplash>() {
                @Override
                public void onResponse(Call<BeanSplash> call, Response<BeanSplash> response) {
                    if (response.code() == 200 && response != null) {
                        // Only status "1" counts as success; every setting is read from the first
                        // element of result.
                        if (response.body().status.equals("1")) {

                            String force_update = response.body().result.get(0).force_update;
                            String version_code = response.body().result.get(0).latest_version_code;
                            String is_ads = response.body().result.get(0).is_ads;
                            ArrayList<BeanSplash.Key> keysList = response.body().keys;
                            Set<String> keys = new HashSet<>();
                            for (int i = 0; i < keysList.size(); i++) { keys.add(keysList.get(i).api_key); }
                            sessionManager.storeAPIKeys(keys);
                            sessionManager.storePrivacyPolicy(response.body().result.get(0).privacy);
                            sessionManager.storeEmail(response.body().result.get(0).email);
                            sessionManager.storeYoutubeParts(response.body().result.get(0).youtube_parts);

                            // Any value other than exactly "yes" turns ads off.
                            if (is_ads.equals("yes")) {
                                sessionManager.storeAds(true);
                            } else {
                                sessionManager.storeAds(false);
                            }

                            try {
                                // Force update is stored as true only when the installed
                                // versionCode is below latest_version_code and force_update is
                                // "yes": installed 5 with latest "7" gives true, installed 7 gives
                                // false. If the package lookup fails, the stored force-update
                                // value is left unchanged.
                                int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                                if (versionCode<Integer.parseInt(version_code) && force_update.equals("yes")){ sessionManager.storeForceUpdate(true); } else { sessionManager.storeForceUpdate(false); }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<BeanSplash> call, Throwable t) {
                    // Network and parsing failures are only logged, and all stored settings stay
                    // as they were.
                    Log.e(TAG, t.toString());
                }
            });
        }
    }


}
